/*
 * Displays the timetable detail for one train or bus stop. onCreate reads the search result and
 * labels from the launching Intent, fills the list with times, and builds the header, date and
 * distance panels from those values. The initialize methods share state through instance fields,
 * so initializeActivity must run before the methods that read keyword, rosenName, time, blnEkiFlag
 * and resultSet. Bus or train is chosen by comparing the EXTRA_TYPE_CALL_PAGE extra with
 * EkispertType ordinals. Tapping the linearLayout_mytime tab saves the shown query to the service
 * time history database.
 */
package jp.co.velmetia.android.lib.my_life.activity.serviceTime;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Calendar;
import java.util.Locale;

import jp.co.velmetia.android.lib.google.gap.AdManager;
import jp.co.velmetia.android.lib.my_carnavi.R;
import jp.co.velmetia.android.lib.my_carnavi.activity.GeneralSupportActivity;
import jp.co.velmetia.android.lib.my_carnavi.common.GlobalValue;
import jp.co.velmetia.android.lib.my_life.activity.LifeRangerStatic;
import jp.co.velmetia.android.lib.my_life.activity.RangerNaviStatic;
import jp.co.velmetia.android.lib.my_life.activity.serviceTime.adapter.STDetailListAdapter;
import jp.co.velmetia.android.lib.my_life.activity.serviceTime.type.EkispertType;
import jp.co.velmetia.android.lib.my_life.activity.serviceTime.type.Key;
import jp.co.velmetia.android.lib.my_life.manager.db.LifeDBStatic;

import kr.co.velvenix.ekispert.api.data.Course;
import kr.co.velvenix.ekispert.api.data.Line;
import kr.co.velvenix.ekispert.api.data.ResultSet;

public class ServiceTimeTableDetailActivity extends GeneralSupportActivity {
    private ResultSet resultSet;
    /**
     * Codes and the call type default to -1 when the Intent lacks the extra; keywordType holds an
     * EkispertType ordinal.
     */
    private int keywordType, keywordCode, toEkiNameCode;
    private String departureNo, rosenName, toEkiName, keyword, selectedTime, direction;
    /**
     * Epoch milliseconds of the shown date; a -1 from the Intent is replaced by the current time.
     */
    private long time;
    /**
     * Copy of the station display flag chosen in ServiceTimeOption, read once when the activity
     * starts.
     */
    private boolean blnEkiFlag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content must be set before any of the findViewById calls below.
        setContentView(R.layout.activity_service_time_detail);

        initializeAdContainer(AdManager.TIMETABLE_MAIN_DETAIL, R.id.container_ad);
        // The additional description container starts hidden, and no later step in this activity
        // shows it again.
        findViewById(R.id.additional_description).setVisibility(View.GONE);

        // Must run first, because every later initializer reads the fields it fills from the
        // Intent.
        initializeActivity();
        initializeTopBar();
        initializeDescription();
        initializeAdditionalDescription();
        initializeGlobalMenu(GlobalValue.GLOBAL_MENU_VALUE);
    }

    private void initializeActivity() {
        // 結果セット取得
        resultSet = (ResultSet) getIntent().getSerializableExtra("EXTRA_TRANSFER_DATA");
        toEkiNameCode = getIntent().getIntExtra(Key.PUT_TO_EKI_NAME_CODE.name(), -1);
        keywordType = getIntent().getIntExtra("EXTRA_TYPE_CALL_PAGE", -1);
        keywordCode = getIntent().getIntExtra(Key.PUT_KEYWORD_CODE.name(), -1);
        departureNo = getIntent().getStringExtra(Key.PUT_DEPARTURE_NUMBER.name());
        direction = getIntent().getStringExtra(Key.PUT_DIRECTION.name());
        rosenName = getIntent().getStringExtra(Key.PUT_ROSEN_NAME.name());
        toEkiName = getIntent().getStringExtra(Key.PUT_TO_EKI_NAME.name());
        keyword = getIntent().getStringExtra(Key.PUT_KEYWORD.name());
        selectedTime = getIntent().getStringExtra(Key.PUT_SELECTED_TIME.name());
        time = getIntent().getLongExtra("EXTRA_KEY_TIME", -1);

        ListView listView = (ListView) findViewById(R.id.listView);
        STDetailListAdapter adapter;

        // 時間が渡ってこなければ現在時間にする
        if (time == -1) {
            time = System.currentTimeMillis();
        }

        blnEkiFlag = new GlobalValue(this).getValue("GLOBALVALUE_SERVICETIME_BLN_EKI_FLAG", false);


        // When there is no result set or the type is unknown, no adapter is set and the list stays
        // empty.
        if (resultSet != null) {
            if (EkispertType.BUS.ordinal() == keywordType) {
                if (null != resultSet.course) {
                    // Buses list the first line of the first course's route.
                    adapter = new STDetailListAdapter(getApplicationContext(), resultSet.course[0].route.lines[0],
                            keywordType);
                    listView.setAdapter(adapter);
                }
            } else if (EkispertType.TRAIN.ordinal() == keywordType) {
                if (null != resultSet.lines) {
                    // Trains use the first line of the result together with the selected time, and
                    // the list then scrolls to the row the adapter returns from
                    // getCurrentTimeIndex.
                    adapter = new STDetailListAdapter(getApplicationContext(), resultSet.lines[0], keywordType, selectedTime);
                    listView.setAdapter(adapter);
                    listView.setSelection(adapter.getCurrentTimeIndex());
                }
            }
        }
    }

    private void initializeTopBar() {
        insertTopBar(R.layout.servicetime_top_bar_layout, R.id.navigationBar);
        // The title is the raw keyword, before the full-width conversion done in the description.
        setTopBarTitleText(keyword);
        setTopBarImageVisibility(false);
        setTopBarRightBtnBackground(R.drawable.transfer_close);
        setTopBarLeftBtnBackground(R.drawable.transfer_back);
        setTopBarBottomLineVisibility(true);
    }

    private void initializeDescription() {
        // Without this container the method returns early, which also leaves the bus station
        // search button visible.
        RelativeLayout relativeLayout = (RelativeLayout) findView(R.id.relativeLayout_description);
        if(relativeLayout == null) {
            return;
        }


        // Inflating with a root attaches the layout to relativeLayout and returns that root, so
        // the lookups below search the whole container.
        View view = getLayoutInflater().inflate(R.layout.layout_service_time_description,
                                                relativeLayout);
        view.findViewById(R.id.tab_view).setVisibility(View.GONE);
        // ロスト対応
        TextView text = (TextView) view.findViewById(R.id.txtView_top_bar_transfer_name);
        if(text != null) {
            // A null route name shows the name_not_found string instead.
            if (null != rosenName) {
                if (EkispertType.BUS.ordinal() == keywordType) {
                    String rosen = rosenName;
                    if (null != rosen) {
                        //	バス停名の先頭に\が入っている場合に除去する
                        text.setText(LifeRangerStatic.GetBusRosenName(rosen, true));
                    } else {
                        text.setText(rosenName);
                    }
                } else {
                    text.setText(rosenName);
                }
            } else {
                text.setText(R.string.name_not_found);
            }
        }
        // ロスト対応
        TextView lineText = (TextView) view.findViewById(R.id.txtView_top_bar_transfer_line);
        TextView line2Text = (TextView) view.findViewById(R.id.txtView_top_bar_transfer_line2);
        TextView arrowText = (TextView) view.findViewById(R.id.txtView_top_bar_arrow);
        if (lineText != null && line2Text != null && arrowText != null) {
            if (null != keyword) {
                //電車・バスの場合には全角の数字・アルファベット(大文字・小文字)を半角に変換する
                char[] string = keyword.toCharArray();
                StringBuilder builder = new StringBuilder();
                for(char c : string) {
                    if (('\uFF21' <= c && c <= '\uFF3A') || ('\uFF41' <= c && c <= '\uFF5A')) {
                        builder.append((char)(c - 0xfee0));
                    } else if( ('\uFF10' <= c) && (c <= '\uFF19')) {
                        builder.append((char)(c - 0xfee0));
                    } else {
                        builder.append(c);
                    }
                }
                String tempKeyword = builder.toString();

                if (EkispertType.TRAIN.ordinal() == keywordType) {
                    // In station display mode the header shows the keyword plus a short suffix
                    // string and hides the direction and the arrow. Otherwise it shows the keyword
                    // and the direction.
                    if(blnEkiFlag) {
                        lineText.setText(String.format(Locale.JAPAN, "%s%s", tempKeyword, getString(R.string.ranger_navi_total_search_start_short)));
                        line2Text.setVisibility(View.GONE);
                        arrowText.setVisibility(View.GONE);
                    }
                    else {
                        lineText.setText(String.format(Locale.JAPAN, "%s ", tempKeyword));
                        line2Text.setText(String.format(Locale.JAPAN, " %s", direction));
                    }
                } else if (EkispertType.BUS.ordinal() == keywordType) {
                    String taget;

                    //★「／」が含まれている場合、先頭から「／」までの文字列を表示
                    if (tempKeyword.contains("／")) {
                        // Example: 'AB／CD' is shown as 'AB'.
                        taget = tempKeyword.substring(0, tempKeyword.indexOf("／"));
                    } else {
                        taget = tempKeyword;
                    }
                    lineText.setText(String.format(Locale.JAPAN, "%s ", taget));
                    String busEndEki;
                    busEndEki = toEkiName;
                    // The cut is made at the last '(', so 'X(Y)(Z)' is shown as 'X(Y)'. The slash
                    // rule applies only when the name has no '('.
                    if (busEndEki.contains("(")) {
                        //★終着駅に「(」が含まれている場合、先頭から最後の「(」までの文字列を表示
                        busEndEki = busEndEki.substring(0, busEndEki.lastIndexOf("("));
                        line2Text.setText(String.format(Locale.JAPAN, " %s", busEndEki));
                    } else {
                        //　「／」が含まれている場合 → 先頭から「／」までの文字列を表示
                        if(busEndEki.contains("／")) {
                            line2Text.setText(String.format(Locale.JAPAN, " %s", busEndEki.substring(0, busEndEki.indexOf("／"))));
                        } else {
                            line2Text.setText(String.format(Locale.JAPAN, " %s", busEndEki));
                        }
                    }
                } else {
                    // Any type other than train or bus shows the keyword and the destination name
                    // without trimming.
                    lineText.setText(String.format(Locale.JAPAN, "%s ", tempKeyword));
                    line2Text.setText(String.format(Locale.JAPAN, " %s",toEkiName));
                }
            }
        }

        // ロスト対応
        TextView date = (TextView) view.findViewById(R.id.txtView_top_bar_transfer_date);
        if (date != null) {
            date.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.calendar_icon, null),
                    null, null, null);
            Calendar cal = Calendar.getInstance();
            // Shows only the month and day of time, which falls back to now when the Intent
            // supplied none.
            cal.setTimeInMillis(time);
            date.setText(RangerNaviStatic.GetDateFormatWithoutYearTime(cal.getTime(),
                    getResources().getString(R.string.ranger_navi_total_search_month),
                    getResources().getString(R.string.ranger_navi_total_search_day),
                    "", false));
        }

        LinearLayout tab = (LinearLayout) view.findViewById(R.id.linearLayout_mytime);
        // Saves the current query to history, after passing each bus name through GetBusStopName.
        // The call receives keyword as the station, toEkiName as the arrival and rosenName as the
        // departure, with an empty string in the fifth position.
        tab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                String ekiName;
                String departure;
                String arrival;

                departure = rosenName;
                if (EkispertType.BUS.ordinal() == keywordType) {
                    //	バス停名の先頭に\が入っている場合に除去する
                    departure = LifeRangerStatic.GetBusStopName(departure);
                }

                ekiName = keyword;
                if (EkispertType.BUS.ordinal() == keywordType) {
                    //	バス停名の先頭に\が入っている場合に除去する
                    ekiName = LifeRangerStatic.GetBusStopName(ekiName);
                }

                arrival = toEkiName;
                if (EkispertType.BUS.ordinal() == keywordType) {
                    //	バス停名の先頭に\が入っている場合に除去する
                    arrival = LifeRangerStatic.GetBusStopName(arrival);
                }

                long updateTime = time;
                int to_eki_name_code = toEkiNameCode;
                LifeDBStatic.AddServiceTimeHistory(getApplicationContext(),
                        keywordType, ekiName, arrival, departure, "",
                        updateTime,keywordCode,to_eki_name_code);
                // トースト表示
                Toast.makeText(ServiceTimeTableDetailActivity.this,
                        getResources().getString(R.string.save_complete),
                        Toast.LENGTH_LONG).show();

            }
        });
        // Looked up on the activity's own layout rather than on the inflated description.
        Button btnSearchBusStation = (Button)findViewById(R.id.btn_search_bus_station);
        btnSearchBusStation.setVisibility(View.GONE);
    }

    private void initializeAdditionalDescription() {
        TextView txtDistance = (TextView) findViewById(R.id.txt_distance);
        TextView txtTime = (TextView) findViewById(R.id.txt_time);

        // Trains hide distance and time. Types other than bus and train leave both views as the
        // layout defines them.
        if (EkispertType.TRAIN.ordinal() == keywordType) {
            txtDistance.setVisibility(View.GONE);
            txtTime.setVisibility(View.GONE);
        } else if (EkispertType.BUS.ordinal() == keywordType) {
            // Uses the same first course and first line that the bus list adapter gets in
            // initializeActivity.
            Course course = resultSet.course[0];
            Line targetLine = course.route.lines[0];

            // distance counts units of 100 m: 7 is shown as "700m" and 23 as "2.3km".
            if (10 > targetLine.distance) {
                txtDistance.setText(String.valueOf(targetLine.distance * 100) + "m");
            } else {
                txtDistance.setText(String.format(Locale.JAPANESE, "%.1f", targetLine.distance * 0.1) + "km");
            }
            // timeOnBoard is shown in minutes.
            txtTime.setText(course.route.timeOnBoard + "分");

            txtDistance.setVisibility(View.VISIBLE);
            txtTime.setVisibility(View.VISIBLE);
        }
    }
}
