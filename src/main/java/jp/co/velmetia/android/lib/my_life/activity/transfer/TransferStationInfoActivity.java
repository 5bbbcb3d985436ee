/*
 * Shows the detail screen for a transfer station: the station name in the top bar, the route name,
 * a timetable list scrolled near the departure time, and exit information rendered from HTML.
 * onCreate reads an STReqParams object and two flags from the intent, then derives the station's
 * coordinates and name. It then builds the top bar, views, layout rules, ad container and global
 * menu, in that order. Timetable rows are "&"-joined strings: getTimeTableBusData builds them when
 * stationKind is true and getTimeTableData otherwise, and TransferStationInfoAdapter displays
 * them. Tapping the search-info text opens ScrollableNearActivity at the station's coordinates.
 */
package jp.co.velmetia.android.lib.my_life.activity.transfer;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Html;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import jp.co.velmetia.android.lib.DLog;
import jp.co.velmetia.android.lib.geo.map.Projection;
import jp.co.velmetia.android.lib.google.gap.AdManager;
import jp.co.velmetia.android.lib.my_carnavi.R;
import jp.co.velmetia.android.lib.my_carnavi.activity.GeneralSupportActivity;
import jp.co.velmetia.android.lib.my_carnavi.activity.search.near.ScrollableNearActivity;
import jp.co.velmetia.android.lib.my_carnavi.common.GlobalValue;
import jp.co.velmetia.android.lib.my_carnavi.common.dialog.AlertCustomDialog;
import jp.co.velmetia.android.lib.my_carnavi.data.map.NaviLocationData;
import jp.co.velmetia.android.lib.my_carnavi.layout.NearSearch.NearCategoryData;
import jp.co.velmetia.android.lib.my_life.activity.serviceTime.data.STReqParams;
import jp.co.velmetia.android.lib.my_life.activity.transfer.adapter.TransferStationInfoAdapter;

import kr.co.velvenix.ekispert.api.data.Information;
import kr.co.velvenix.ekispert.api.data.Line;
import kr.co.velvenix.ekispert.api.data.ResultSet;
import kr.co.velvenix.ekispert.api.data.Route;
import kr.co.velvenix.ekispert.api.data.TimeTable;

public class TransferStationInfoActivity extends GeneralSupportActivity {

    static final String LOG_TAG = String.format(Locale.JAPAN, "[ Debug_TransferStationInfoActivity_%s ]", "TransferStationInfoActivity");

    // 정차 위치 정보
    private Route.Point point;
    // transfer interface
    private STReqParams stReqParams;
    // 열차 정보 또는 시각표 정보에 표출 된 노선 이름
    private String rosenName;

    /**
     * Filled by stationLocation from either keywordO or point; the top bar title and the
     * near-search intent read these values.
     */
    private double stationLat;
    private double stationLng;
    private String stationName;

    // 현재 보고있는 시각표가 버스 시각표인지 열차 시각표인지 판단하는 boolean 변수
    private boolean stationKind;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transfer_station_info);

        // Defaults to false when the caller does not pass the extra.
        isFromMap = getIntent().getBooleanExtra("EXTRA_FROM_MAP", false);

        // The intent must carry this extra, because the next lines dereference stReqParams without
        // a null check.
        stReqParams = (STReqParams)getIntent().getSerializableExtra("EXTRA_TRANSFER_POSITION_DATA");
        stationKind = getIntent().getBooleanExtra("EXTRA_TRANSFER_BUS_POSITION_BOOLEAN", false);

        // If point is absent, the field stays null, and stationLocation reads it for non-bus
        // stations.
        if (stReqParams.point != null) {
            point = stReqParams.point;
        }

        // Must run after stationKind and point are set and before initializeTopBar, which uses
        // stationName as the title.
        stationLocation();

        rosenName = getRosenName(stReqParams);

        initializeTopBar();
        initializeView();
        // Runs after initializeView because its layout choice depends on the timetable block's
        // visibility, which initializeView sets.
        initializeViewUI();
        initializeAdContainer(AdManager.STATION, R.id.rl_ad_station);
        initializeGlobalMenu(GlobalValue.GLOBAL_MENU_VALUE);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reapplies the side-by-side or stacked layout for the orientation flag on each
        // configuration change.
        initializeViewUI();
    }

    private void initializeTopBar() {
        insertTopBar(R.layout.top_bar_layout, R.id.navigationBar);
        setTopBarLeftBtnBackground(R.drawable.transfer_back);
        setTopBarRightBtnBackground(R.drawable.transfer_close);
        setTopBarTitleText(stationName);
        setTopBarBottomLineVisibility(true);
    }

    private void initializeViewUI() {
        View divider = findViewById(R.id.divider);
        RelativeLayout.LayoutParams paramsTime = (RelativeLayout.LayoutParams)findViewById(R.id.linearLayout_timetable_time).getLayoutParams();
        RelativeLayout.LayoutParams paramsContainer =(RelativeLayout.LayoutParams)findViewById(R.id.scrollView).getLayoutParams();
        // In landscape with a visible timetable, the time column sits left of the divider and the
        // scroll view right of it; otherwise the scroll view stacks below the timetable. The
        // LayoutParams objects persist between calls, so each branch removes the other branch's
        // rules to keep stale rules from sticking.
        if(!mIsPortrait && findViewById(R.id.linearLayout_timetable_time).getVisibility() == View.VISIBLE) {
            divider.setVisibility(View.VISIBLE);
            paramsTime.addRule(RelativeLayout.LEFT_OF,R.id.divider);
            paramsContainer.removeRule(RelativeLayout.BELOW);
            paramsContainer.addRule(RelativeLayout.RIGHT_OF, R.id.divider);

        } else {
            divider.setVisibility(View.GONE);
            paramsTime.removeRule(RelativeLayout.LEFT_OF);
            paramsContainer.addRule(RelativeLayout.BELOW, R.id.linearLayout_timetable_time);
            paramsContainer.removeRule(RelativeLayout.RIGHT_OF);
        }
    }

    private void initializeView() {
        TextView rosenNameView = (TextView)findViewById(R.id.txt_rosen_name);
        // A null or empty route name shows as blank text.
        rosenNameView.setText(String.format(
                Locale.JAPAN, "%s",
                (rosenName != null && !rosenName.isEmpty())? rosenName : ""));

        LinearLayout timeLayout = (LinearLayout)findViewById(R.id.linearLayout_timetable_time);
        ListView timeTableView = (ListView)findViewById(R.id.listView);
        ArrayList<String> arrayList;

        // stationKind true selects the bus timetable builder, false the train one.
        if(stationKind) {
            arrayList = getTimeTableBusData(stReqParams);
        } else {
            arrayList = getTimeTableData(stReqParams);
        }

        // With no rows, the whole timetable block is hidden, which also makes initializeViewUI
        // pick the stacked layout.
        if(arrayList != null && !arrayList.isEmpty()) {
            if(stationKind) {
                    Date date;
                    // Uses the route's departure date when present and falls back to the current
                    // time; stReqParams.line itself must be non-null here.
                    if(stReqParams.line.departureState != null &&
                            stReqParams.line.departureState.getDate() != null) {
                        date = stReqParams.line.departureState.getDate();
                    } else {
                        date = Calendar.getInstance().getTime();
                    }
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(date);

                    TransferStationInfoAdapter adapter = new TransferStationInfoAdapter(TransferStationInfoActivity.this,arrayList);
                    timeTableView.setAdapter(adapter);
                    // The current time becomes an hhmm integer for the adapter, e.g. 14:05 gives
                    // 14 * 100 + 5 = 1405.
                    timeTableView.setSelection(adapter.getClosedTimeIndex(arrayList,
                            calendar.get(Calendar.HOUR_OF_DAY) * 100 + calendar.get(Calendar.MINUTE)));
                    // Caps the list height at seven rows regardless of how many rows the list has.
                    setListViewHeightBasedOnChildren(timeTableView, 7);
                    timeLayout.setVisibility(View.VISIBLE);

            } else {
                    Date date;
                    if(stReqParams.line.departureState != null &&
                            stReqParams.line.departureState.getDate() != null) {
                        date = stReqParams.line.departureState.getDate();
                    } else {
                        date = Calendar.getInstance().getTime();
                    }
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(date);

                    TransferStationInfoAdapter adapter = new TransferStationInfoAdapter(TransferStationInfoActivity.this,arrayList);
                    timeTableView.setAdapter(adapter);
                    timeTableView.setSelection(adapter.getClosedTimeIndex(arrayList,
                            calendar.get(Calendar.HOUR_OF_DAY) * 100 + calendar.get(Calendar.MINUTE)));
                    setListViewHeightBasedOnChildren(timeTableView, 7);
                    timeLayout.setVisibility(View.VISIBLE);
            }
        } else {
            timeLayout.setVisibility(View.GONE);
        }

        // 입구 정보
        String exitComment = getExitComment(stReqParams);
        ((TextView) findViewById(R.id.txtView_exit)).setText((exitComment.length() == 0) ? getString(R.string.no_info) : Html.fromHtml(exitComment));
        // Only this view is wired to onClickListener, which checks the id again before acting.
        findViewById(R.id.txt_start_search_info).setOnClickListener(onClickListener);
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.txt_start_search_info) {
                Intent intent = new Intent(getApplicationContext(), ScrollableNearActivity.class);
                // Passes the station name and the coordinates from stationLocation, tagged with
                // the TOKYO projection.
                intent.putExtra("INTERFACE_PARAM", new NaviLocationData(TransferStationInfoActivity.this.stationName, stationLat, stationLng, Projection.TOKYO));
                intent.putExtra("EXTRA_TYPE_CALL_PAGE", 5);
                intent.putExtra("EXTRA_CATEGORY_TYPE", NearCategoryData.CONVENIENCE);
                intent.putExtra("EXTRA_FROM_MAP", true);
                intent.putExtra("EXTRA_ADDRESS", TransferStationInfoActivity.this.stationName);
                startActivity(intent);
            }
        }
    };

    /**
     * When line or its information is missing, the view's existing text is kept; no_info is shown
     * only if the text ends up empty.
     */
    private void setTrafficInfo(STReqParams stReqParams, TextView textView) {
        if(stReqParams.line != null) {
            if (stReqParams.line.information != null) {
                textView.setText(stReqParams.line.getInformationComments(false, true));
            }
        }
        if(textView.getText().length() == 0) {
            textView.setText(getString(R.string.no_info));
        }
    }

    // 지하철 시각표 정보 가져오기
    public ArrayList<String> getTimeTableData(STReqParams stReqParams) {
        // Builds one "HH:MM&destination&kind" string per minute entry, walking every timetable,
        // every hour and every minute; a null stReqParams or a missing timetable array yields an
        // empty list.
        DLog.d(LOG_TAG, "지하철 시각표 gettimetable");
        Object object = (stReqParams != null) ? stReqParams.object : null;
        ArrayList<String> arrayList = new ArrayList<String>();
        if(stReqParams == null)
            return arrayList;

        if (object instanceof ResultSet) {
            ResultSet resultSet = (ResultSet) object;
            if (resultSet.timeTable == null) {
                return arrayList;
            }

            for (TimeTable timeTable : resultSet.timeTable) {
                for (TimeTable.HourTable hourTable : timeTable.hourTables) {
                    if (hourTable.minuteTables != null) {
                        for (TimeTable.HourTable.MinuteTable minuteTable : hourTable.minuteTables) {
                            // i ends as the index of the first line kind whose code equals this
                            // stop's kind code, and it is then used to read that kind's text.
                            int i = 0;
                            for (TimeTable.LineKind lineKind : timeTable.lineKinds) {
                                if (lineKind.code == minuteTable.stop.kindCode) {
                                    break;
                                }
                                i++;
                            }
                            // Example: hour 25 and minute 7 format as
                            // "01:07&<destination>&<kind>", and a null kind text becomes the
                            // literal "null".
                            arrayList.add(
                                    String.format(Locale.JAPAN, "%02d:%02d&%s&%s",
                                            fitHour(hourTable.hour),
                                            minuteTable.minute,
                                            timeTable.getLineDestinationName(minuteTable.stop.destinationCode),
                                            (timeTable.lineKinds[i].text == null) ? "null" : timeTable.lineKinds[i].text));
                        }
                    }
                }
            }
        }
        return arrayList;
    }

    // 버스 시각표 정보 가져오기
    public ArrayList<String> getTimeTableBusData(STReqParams stReqParams) {
        // Builds one "departure&destination&arrival" string per Line, with both times formatted by
        // getDateTextBus_HHmm.
        DLog.d(LOG_TAG, "버스 시각표 getTimeTable");
        ArrayList<String> arrayList = new ArrayList<String>();
        if(stReqParams == null)
            return arrayList;

        Object object = stReqParams.object;
        if (object instanceof ResultSet) {
            ResultSet resultSet = (ResultSet)object;
            if (resultSet.timeTable != null && resultSet.timeTable.length > 0) {
                for (TimeTable timeTable : resultSet.timeTable) {
                    if (timeTable.lines != null) {
                        for (Line line : timeTable.lines) {
                            arrayList.add(
                                    String.format(Locale.JAPAN, "%s&%s&%s",
                                            line.departureState.getDateTextBus_HHmm(),
                                            (line.getDestinationStation() == null)? stReqParams.toEki :
                                                    line.getDestinationStation(),
                                            line.arrivalState.getDateTextBus_HHmm()));
                        }
                    }
                }
            }
        }
        return arrayList;
    }

    /**
     * For buses, the position comes from keywordO cast to Route.Point, so that object must be a
     * Route.Point. For trains it comes from point, and the name is empty when the point has no
     * station.
     */
    public void stationLocation() {
        if(stationKind) {
            stationLat = ((Route.Point) stReqParams.keywordO).geoPoint.lati_d;
            stationLng = ((Route.Point) stReqParams.keywordO).geoPoint.longi_d;
            stationName = ((Route.Point) stReqParams.keywordO).station.name;
        } else {
            stationLat = point.geoPoint.lati_d;
            stationLng = point.geoPoint.longi_d;
            stationName =  (point.station == null)? "" : point.station.name;
        }
    }

    /**
     * Sizes the list from the first row only: its measured height is multiplied by size, plus size
     * + 1 divider heights. Example: a 48px row, a 1px divider and size 7 give 336 + 8 = 344px. An
     * empty list or one without an adapter is left unchanged.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView, int size) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null || listAdapter.getCount() == 0)
            return;


        // The row gets WRAP_CONTENT params and unconstrained measure specs so that it reports its
        // natural height.
        View listItem = listAdapter.getView(0, null, listView);
        listItem.setLayoutParams(new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        listItem.measure(
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        int totalHeight  = listItem.getMeasuredHeight();

        totalHeight *= size;
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // The height counts size rows even if the adapter holds fewer items.
        params.height = totalHeight + (listView.getDividerHeight() * (
                size + 1));
        listView.setLayoutParams(params);
        listView.requestLayout();
    }

    // 전철 이름 가져오기
    public String getRosenName(STReqParams stReqParams) {
        // Scans every line of every timetable, so the last non-null line name wins; the result is
        // "" when none exists or there is no ResultSet.
        Object object = (stReqParams != null) ? stReqParams.object : null;
        String stationName = "";
        if (object instanceof ResultSet) {
            ResultSet resultSet = (ResultSet) object;
            if (resultSet.timeTable == null || resultSet.timeTable.length == 0) {
                return "";
            }

            for (TimeTable timeTable : resultSet.timeTable) {
                if(timeTable.lines != null) {
                    for (Line line : timeTable.lines) {
                        if(line.name != null) {
                            stationName = line.name;
                        }
                    }
                }
            }
        }
        return stationName;
    }

    // 입구 정보 가져오기
    public void setExitName(STReqParams stReqParams, ViewGroup viewGroup) {
        // Adds one TextView per exit name to viewGroup. Each name is underlined, and all but the
        // last get a trailing comma. With no exits, a single black no_info label is added instead.
        int mapMarggerBase = getResources().getDimensionPixelSize(R.dimen.margin_base);
        int mapMarggerBase_half = getResources().getDimensionPixelSize(R.dimen.margin_base_half);

        Object object = (stReqParams != null) ? stReqParams.object : null;
        ArrayList<String> arrayList = new ArrayList<String>();
        if (object instanceof ResultSet) {
            ResultSet resultSet = (ResultSet)object;
            if (resultSet.information != null) {
                for (Information information : resultSet.information) {
                    if (information.exits != null) {
                        for (Information.Exit exit : information.exits) {
                            arrayList.add(exit.name);
                        }
                    }
                }
            }
        }

        // 입구 정보 표시
        float nDefaultTextSize = getResources().getDimension(R.dimen.textSize_large_small);
        int text_color = ContextCompat.getColor(this, R.color.black);
        if(arrayList.size() == 0) {
            TextView textView = new TextView(this);
            textView.setText(getString(R.string.no_info));
            textView.setTextColor(text_color);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, nDefaultTextSize);
            viewGroup.addView(textView);
        } else {
            int size = arrayList.size();
            for (int i = 0; i < size; i++) {
                // The color switches from the default black to blue for exit entries, set each
                // pass through the loop.
                text_color = ContextCompat.getColor(this, R.color.font_blue);
                TextView textView = new TextView(this);
                textView.setTextColor(text_color);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, nDefaultTextSize);
                if (i == size - 1) {
                    textView.setText(Html.fromHtml("<u>" + arrayList.get(i) + "</u>"));
                } else {
                    textView.setText(Html.fromHtml(String.format(Locale.JAPAN,
                            "<u>%s</u>, ", arrayList.get(i))));
                }
                viewGroup.addView(textView);
            }
        }
    }

    // 입구 정보 가져오기, 코멘트 포함 ver
    public String getExitComment(STReqParams stReqParams) {
        // Builds an HTML string with one block per exit, each a bold bracketed name, a line break
        // and the bulleted comment. An empty result means no exits, and the caller then shows
        // no_info.
        Object object = (stReqParams != null) ? stReqParams.object : null;
        StringBuilder builder = new StringBuilder();
        if (object instanceof ResultSet) {
            ResultSet resultSet = (ResultSet)object;
            if (resultSet.information != null) {
                for (Information information : resultSet.information) {
                    if (information.exits != null) {
                        for (Information.Exit exit : information.exits) {
                            // Blocks are separated by a blank line, added only before the second
                            // and later exits.
                            if (builder.length() > 0) {
                                builder.append("<br><br>");
                            }
                            builder.append("<font color='black'><b>[");
                            builder.append(exit.name);
                            builder.append("]</b></font>");
                            builder.append("<br>");
                            builder.append("<font color='black'>");
                            if(exit.comment != null && !exit.comment.isEmpty()) {
                                // The comment has its full-width letters and digits converted,
                                // gets a "・ " prefix, and each newline becomes "<br>・ ". Lines
                                // that begin with a full-width parenthesis or a full-width space
                                // lose the bullet and keep a leading space.
                                builder.append(("・ " + getJISToUtf8(exit.comment)).replaceAll("\n", "<br>・ ")
                                        .replaceAll("・ （", " （").replaceAll("・ 　", " 　"));
                            }
                            builder.append("</font>");
                        }
                    }
                }
            }
        }
        return builder.toString();
    }

    /**
     * Builds HTML for every welfare facility: a gray bold name, two line breaks, then the comment
     * with newlines turned into <br>. Returns the no_info string when nothing is found. A
     * facility's comment must be non-null here.
     */
    public String getWelfareFacilities(STReqParams stReqParams) {
        Object object = (stReqParams != null) ? stReqParams.object : null;
        StringBuilder builder = new StringBuilder();
        if (object instanceof ResultSet) {
            ResultSet resultSet = (ResultSet)object;
            if (resultSet.information != null && resultSet.information.length > 0) {
                for (Information information : resultSet.information) {
                    if (information.welfareFacilities != null) {
                        for (Information.WelfareFacilities facilities : information.welfareFacilities) {
                            if (builder.length() > 0) {
                                builder.append("<br><br>");
                            }
                            builder.append("<b><font color='#555555'>");
                            builder.append(facilities.name);
                            builder.append("</font></b>");
                            builder.append("<br>");
                            builder.append("<br>");
                            builder.append("<font color='black'>");

                            builder.append(facilities.comment.replaceAll("\n", "<br>"));
                            builder.append("</font>");
                        }
                    }
                }
            }
        }
        if(builder.length() == 0) {
            builder.append(getString(R.string.no_info));
        }
        return builder.toString();
    }

    private void showExitInfoPopup(String content) {
        // Shows the given HTML in a custom dialog titled with the station-exit string, and its OK
        // button dismisses the dialog.
        AlertCustomDialog dlg = new AlertCustomDialog(TransferStationInfoActivity.this);
        dlg.setTitleSymbolVisibility(true);
        dlg.setTitle(R.string.station_exit_info);
        dlg.addContentView(R.layout.dialog_content_type4);
        dlg.setContentText(Html.fromHtml(content));
        dlg.addPositiveButton(0, R.drawable.popup_bottom_btn_sel, R.string.ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.dismiss();
            }
        });
        dlg.show();
    }

    /**
     * Maps full-width Latin letters and digits to ASCII by subtracting 65248 (0xFEE0), e.g. 'Ａ'
     * U+FF21 becomes 'A' U+0041 and '１' becomes '1'. Other characters pass through unchanged, and
     * null or empty input returns "".
     */
    private String getJISToUtf8(String str) {
        if(str == null || str.isEmpty()) return "";
        StringBuilder builder = new StringBuilder();
        for (char c : str.toCharArray()) {
            if ((c >= 'Ａ' && c <= 'Ｚ') || (c >= 'ａ' && c <= 'ｚ')) {
                builder.append((char) (c - 65248));
            } else if (c >= '０' && c <= '９') {
                builder.append((char) (c - 65248));
            } else {
                builder.append(c);
            }
        }

        return builder.toString();
    }
    /**
     * Subtracts 24 once from hours above 23, e.g. 25 becomes 1; a value of 48 or more would still
     * stay above 23.
     */
    private int fitHour(int n) {
        int fit_hour = n;
        if (fit_hour > 23) {
            fit_hour = fit_hour - 24;
        }
        return fit_hour;
    }

}
