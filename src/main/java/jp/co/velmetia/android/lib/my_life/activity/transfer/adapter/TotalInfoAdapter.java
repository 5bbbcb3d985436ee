/*
 * Fills a list with one summary row per course of a route-search result. Each row shows the row
 * number, departure and arrival times, total time, one-way fare and transfer count, plus a bus
 * marker, the teiki container, the operation_info_container and a wrapping strip of station labels
 * with line icons. getView reads each course through getItem, which picks the array for the
 * current routeDataType, and reuses inflated rows through ViewHolder. It then rebuilds the strip
 * with setTotalViaInfoView, which takes each icon from getEkispertRosenResourceId or getIcon.
 * routeNo decides which figure is drawn in transfer_icon_text instead of
 * transfer_route_total_sub_text.
 */
package jp.co.velmetia.android.lib.my_life.activity.transfer.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import java.util.Locale;

import jp.co.velmetia.android.lib.DLog;
import jp.co.velmetia.android.lib.my_carnavi.R;
import jp.co.velmetia.android.lib.my_carnavi.common.util.LogUtil;
import jp.co.velmetia.android.lib.my_life.activity.LifeRangerStatic;
import jp.co.velmetia.android.lib.my_life.activity.RangerNaviStatic;
import jp.co.velmetia.android.lib.my_life.activity.transfer.RouteDataType;
import jp.co.velmetia.android.lib.my_life.activity.transfer.data.TransferReqData;
import jp.co.velmetia.android.lib.my_life.activity.transfer.type.Icon;

import kr.co.velvenix.ekispert.api.data.Course;
import kr.co.velvenix.ekispert.api.data.Line;
import kr.co.velvenix.ekispert.api.data.OperationLinePattern;
import kr.co.velvenix.ekispert.api.data.ResultSet;
import kr.co.velvenix.ekispert.api.data.Route;

import org.apmem.tools.layouts.FlowLayout;

public class TotalInfoAdapter extends BaseAdapter {
    final static String LOG_TAG = String.format(Locale.JAPAN, "[ Debug_%s ]", "TotalInfoAdapter");

    LayoutInflater layoutInflater;
    ResultSet resultSet = null;
    /**
     * Selects the highlighted figure in getView: 0 for time and arrival, 1 for fare, 2 for
     * transfers; any other value sets no text colors.
     */
    int routeNo = 0;
    /**
     * Holds a RouteDataType ordinal compared in getItem; it stays 0 until setRouteDataType is
     * called, and values matching none of the listed sorts read the plain course array.
     */
    int routeDataType;
    TransferReqData transferReqData;

    Activity activity;

    /**
     * Leaves routeNo at 0, so rows highlight total time and, where it qualifies, arrival time.
     */
    public TotalInfoAdapter(Activity act, ResultSet result) {
        activity = act;
        resultSet = result;
        layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public TotalInfoAdapter(Activity act, ResultSet result, int routeNo) {
        activity = act;
        resultSet = result;
        layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.routeNo = routeNo;
    }

    @Override
    public int getCount() {
        // The count always comes from resultSet.course, even when getItem reads one of the sorted
        // arrays, so those arrays are indexed from 0 to course.length - 1.
        return resultSet != null && resultSet.course != null ? resultSet.course.length : 0;
    }

    @Override
    public Object getItem(int position) {

        if (resultSet == null || resultSet.course == null) {
            return null;
        } else {
            // Arrival-time and last-time sorts both read courseArrivalTime; charge reads
            // courseCharge, transfer reads courseInning, and anything else reads course.
            if (routeDataType == RouteDataType.ROUTE_TYPE_ARRIVAL_TIME_SORT.ordinal()) {
                return resultSet.courseArrivalTime[position];
            } else if (routeDataType == RouteDataType.ROUTE_TYPE_LAST_TIME_SORT.ordinal()) {
                return resultSet.courseArrivalTime[position];
            } else if (routeDataType == RouteDataType.ROUTE_TYPE_CHARGE_SORT.ordinal()) {
                return resultSet.courseCharge[position];
            } else if (routeDataType == RouteDataType.ROUTE_TYPE_TRANSFER_SORT.ordinal()) {
                return resultSet.courseInning[position];
            } else {
                return resultSet.course[position];
            }
        }
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids do not tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        // Child views are looked up only when a row is first inflated; recycled rows take the same
        // holder back from the view tag set below.
        if( convertView == null ) {
            holder = new ViewHolder();

            convertView = layoutInflater.inflate(R.layout.listview_item_route_total_v2, null);

            holder.operation_info_container = (TextView) convertView.findViewById(R.id.operation_info_container);
            holder.relativeLayoutBg = (RelativeLayout) convertView.findViewById(R.id.relativeLayout_total_route);
            holder.flowLayoutIcons         = (FlowLayout) convertView.findViewById(R.id.flowLayout_total_route_title_and_icons);
            holder.txtViewRouteTitle       = (TextView)     convertView.findViewById(R.id.txtView_total_route_title);
            holder.txtViewRouteDateS       = (TextView)     convertView.findViewById(R.id.txtView_total_route_date_s);
            holder.txtViewRouteDateG       = (TextView)     convertView.findViewById(R.id.txtView_total_route_date_g);
            // Captured once, before any color is set, so a recycled row can restore the arrival
            // time's own colors after it was highlighted for an earlier course.
            holder.txtViewRouteDateGDefaultColors = holder.txtViewRouteDateG.getTextColors();
            holder.layoutBus               = (LinearLayout) convertView.findViewById(R.id.layout_bus);
            holder.txtViewRouteTime        = (TextView)     convertView.findViewById(R.id.txtView_total_route_guide_time);
            holder.txtViewRouteYen         = (TextView)     convertView.findViewById(R.id.txtView_total_route_yen);
            holder.txtViewRouteInfo        = (TextView)     convertView.findViewById(R.id.txtView_total_route_info);
            holder.linTeikiCost                = (LinearLayout) convertView.findViewById(R.id.lin_teiki_container );

            convertView.setTag(holder);



        }
        else {
            holder = (ViewHolder)convertView.getTag();
        }

        // getItem and the getItem(0) call below read the same ordering, so the first course it
        // returns is the top row of the current sort.
        Course course = (Course) getItem(position);  // ルートの情報(全体)

        // 先頭のデータを取得する
        Course targetCourse = (Course) getItem(0);

        // A null course leaves the row with whatever it showed before and returns it as is.
        if (course != null) {
            // The row number is 1-based: position 0 shows "1".
            holder.txtViewRouteTitle.setText(String.format(Locale.JAPAN, "%d", position + 1));
            holder.txtViewRouteDateS.setText(String.format(Locale.JAPAN, "%s", course.getTotalDepartureDateString_HHmm()));
            holder.txtViewRouteDateG.setText(String.format(Locale.JAPAN, "%s", course.getTotalArrivalDateString_HHmm()));

            // バス判定
            boolean isBus = false;
            // Any bus line in the route shows layoutBus; the loop stops at the first bus found.
            for (Line lineTemp : course.route.lines) {
                if (lineTemp.isBus()) {
                    isBus = true;
                    break;
                }
            }
            if (isBus) {
                holder.layoutBus.setVisibility(View.VISIBLE);
            } else {
                holder.layoutBus.setVisibility(View.GONE);
            }
            // GetTime formats the course total time with the hour and minute strings from
            // resources.
            holder.txtViewRouteTime.setText(RangerNaviStatic.GetTime(course.getTotalTime(),
                    activity.getString(R.string.ranger_navi_total_search_hour),
                    activity.getString(R.string.ranger_navi_total_search_minute)));

            // The teiki container is shown only for courses where isWithTeiki() is true, and
            // removed from layout otherwise.
            if( course.isWithTeiki() ) {
                holder.linTeikiCost.setVisibility( View.VISIBLE );
            }
            else {
                holder.linTeikiCost.setVisibility( View.GONE );
            }


            // Shows the one-way total fare formatted by GetYen with the yen string.
            holder.txtViewRouteYen.setText(String.format("%s", RangerNaviStatic.GetYen(course.getTotalPriceOneWay(),
                    activity.getString(R.string.ranger_navi_total_search_yen))));

            // 路線部Ojbeckを走査していき、一つでも運行情報があるモノを抜き出す
            if (course.route != null && course.route.lines != null) {
                boolean isFound = false;
                for (Line lineTemp : course.route.lines) {
                    if (lineTemp.information != null) {
                        isFound = true;
                        break;
                    }
                }
                // INVISIBLE rather than GONE keeps the container's space, so rows with and without
                // line information keep the same layout.
                if (isFound) {
                    holder.operation_info_container.setVisibility(View.VISIBLE);
                } else {
                    holder.operation_info_container.setVisibility(View.INVISIBLE);
                }
            } else {
                // In this case the container's visibility stays as it was last set.
                DLog.d(LOG_TAG, "Route or lines are null!");
            }

            // GetInning builds the transfer count text from the count and two resource strings.
            holder.txtViewRouteInfo.setText(RangerNaviStatic.GetInning(course.getTransferCount(),
                    activity.getString(R.string.ranger_navi_total_search_transfer),
                    activity.getString(R.string.ranger_navi_total_search_inning)));

            LogUtil.d(LOG_TAG, "txtViewRouteYen" + " routeNo : " + routeNo);
            // Only routeNo 0 touches the arrival time color; the other branches leave
            // txtViewRouteDateG as it was.
            if( routeNo == 0 ) {
                holder.txtViewRouteTime.setTextColor( activity.getResources().getColor(R.color.transfer_icon_text) );
                holder.txtViewRouteYen.setTextColor( activity.getResources().getColor(R.color.transfer_route_total_sub_text) );
                holder.txtViewRouteInfo.setTextColor( activity.getResources().getColor(R.color.transfer_route_total_sub_text) );

                // Example: if the first course arrives at 10:32, a later course also arriving at
                // 10:32 is highlighted, while one arriving at 10:45 gets the saved default colors
                // back.
                if( position == 0 || // 先頭
                        targetCourse.getTotalArrivalDateString_HHmm().equals( course.getTotalArrivalDateString_HHmm() ) ) { // 先頭のコースと到着時間が同じなら例外でtrue
                    holder.txtViewRouteDateG.setTextColor( activity.getResources().getColor(R.color.transfer_icon_text) );
                } else {
                    holder.txtViewRouteDateG.setTextColor( holder.txtViewRouteDateGDefaultColors );
                }
            }
            else if( routeNo == 1 ) {
                // routeNo 1 puts the fare in transfer_icon_text and the other two figures in the
                // sub-text color.
                holder.txtViewRouteTime.setTextColor( activity.getResources().getColor(R.color.transfer_route_total_sub_text) );
                holder.txtViewRouteYen.setTextColor( activity.getResources().getColor(R.color.transfer_icon_text) );
                holder.txtViewRouteInfo.setTextColor( activity.getResources().getColor(R.color.transfer_route_total_sub_text) );
            }
            else if( routeNo == 2 ) {
                // routeNo 2 puts the transfer count in transfer_icon_text and draws it in bold;
                // the other branches do not change the typeface.
                holder.txtViewRouteTime.setTextColor( activity.getResources().getColor(R.color.transfer_route_total_sub_text) );
                holder.txtViewRouteYen.setTextColor( activity.getResources().getColor(R.color.transfer_route_total_sub_text) );
                holder.txtViewRouteInfo.setTextColor( activity.getResources().getColor(R.color.transfer_icon_text) );

                holder.txtViewRouteInfo.setTypeface(null, Typeface.BOLD);
            }



            // アイコン（のようなメッセージ）等を表示している、FlowLayoutから生成されたLayoutをクリアする
            holder.flowLayoutIcons.removeAllViews();
            // The strip was emptied just above, so labels from a recycled row's previous course
            // are not left beside the new ones.
            setTotalViaInfoView(activity, holder.flowLayoutIcons, course);
        }
        return convertView;
    }

    /**
     * Must be called before rows are drawn, since getItem reads the value on every call; returns
     * this for chaining.
     */
    public TotalInfoAdapter setRouteDataType(int routeDataType) {
        this.routeDataType = routeDataType;
        return this;
    }

    /**
     * Adds one label per route point in point order, where point i pairs with lines[i], the line
     * leaving it, whose icon goes at the label's right end. Example for three points: the start
     * name with the lines[0] icon, "→" plus the middle name with the lines[1] icon, then "→" plus
     * the goal name with no icon. A walk line with timeOnBoard above 0 also adds a "(N分)" label
     * right after its point.
     */
    public void setTotalViaInfoView(final Context context, FlowLayout flowLayoutIcons, final Course course) {
        int index = 0;
        Route.Point[] points = course.route.points;
        Line line;

        // One label slot per point, filled by index as the loop advances.
        TextView textViews[] = new TextView[points.length];

        // The font is loaded once and shared by every label in this strip.
        Typeface typeface = ResourcesCompat.getFont(context, R.font.notosanscjkjp_regular);

        for (Route.Point point : points) {
            textViews[index] = new TextView(context);
            textViews[index].setTextColor(ContextCompat.getColor(context, R.color.zeplin_text_black));  // 文字色
            textViews[index].setGravity(Gravity.CENTER_VERTICAL);  // 高さ中央で文字
            // getDimension returns pixels, hence the COMPLEX_UNIT_PX unit.
            textViews[index].setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.text_14));  // フォントサイズ
            textViews[index].setIncludeFontPadding(false);
            textViews[index].setPadding(0, 0, 4, 0);
            textViews[index].setTypeface(typeface);
            // The first point takes this branch even when it is also the last, so a single-point
            // route still reads lines[0].
            if (index == 0) {
                line = course.route.lines[index];
                String startStationName = context.getString(R.string.ranger_navi_total_search_start_short);
                // The short start string is used unless the point has a station that is not a walk
                // point and has a name.
                if (point.station != null && !point.station.isWalk() && point.station.getName() != null) {
                    startStationName = point.station.getName();
                }
                // isStarting is compared with the literal "True"; any other value, null included,
                // gives no first-train suffix.
                if ("True".equals(line.departureState.isStarting)) {
                    textViews[index].setText(String.format(Locale.JAPAN, "%s(%s)", startStationName, context.getResources().getString(R.string.first_train)));
                } else {
                    textViews[index].setText(String.format(Locale.JAPAN, "%s", startStationName));
                }
            } else if (index == points.length - 1) {
                // The last point has no leaving line, so line is set to null below and no icon or
                // walk label follows it.
                String goalStationName = context.getString(R.string.ranger_navi_total_search_arrival_short);

                if (point.station != null && !point.station.isWalk() && point.station.getName() != null) {
                    goalStationName = point.station.getName();
                }

                textViews[index].setText(String.format(Locale.JAPAN, "%s%s", "→", goalStationName));
                line = null;
            } else {
                line = course.route.lines[index];
                // A point without a station shows "→" with an empty name.
                String stationName = "";
                if (point.station == null) {
                    stationName = "";
                } else {
                    stationName = point.station.name;
                }
                // Bus lines, and names containing "(" or the full-width "／", are passed through
                // LifeRangerStatic.GetBusStopName before display; other names are shown unchanged.
                if (line.isBus() ||
                        stationName.contains("(") ||
                        stationName.contains("／")) {
                    if ("True".equals(line.departureState.isStarting)) {
                        textViews[index].setText(String.format(Locale.JAPAN, "%s%s(%s)", "→", LifeRangerStatic.GetBusStopName(stationName), context.getResources().getString(R.string.first_train)));
                    } else {
                        textViews[index].setText(String.format(Locale.JAPAN, "%s%s", "→", LifeRangerStatic.GetBusStopName(stationName)));
                    }
                } else {
                    if ("True".equals(line.departureState.isStarting)) {
                        textViews[index].setText(String.format(Locale.JAPAN, "%s%s(%s)", "→", stationName, context.getResources().getString(R.string.first_train)));
                    } else {
                        textViews[index].setText(String.format(Locale.JAPAN, "%s%s", "→", stationName));
                    }
                }
            }

            // Only labels with a leaving line get single-line text, drawable padding and an icon.
            if (line != null) {
                textViews[index].setSingleLine(true);
                textViews[index].setCompoundDrawablePadding(context.getResources().getDimensionPixelSize(R.dimen.margin_4));

                // -1 means no route symbol icon was found for this line.
                int resourceId = -1;

                if (course.operationLinePatterns != null) {
                    for (OperationLinePattern operationLinePattern : course.operationLinePatterns) {
                        if (operationLinePattern.lines != null) {
                            // routeLineIndex is matched against line.index + 1, e.g. line.index 2
                            // matches routeLineIndex 3; the loop does not stop at a match, but
                            // every match looks up the same line.lineSymbol.
                            if (operationLinePattern.routeLineIndex == line.index + 1) { // ライン
                                resourceId = getEkispertRosenResourceId(line.lineSymbol);
                            }
                        }
                    }
                }
                // A positive symbol resource wins; otherwise getIcon chooses by type, and its 0
                // means no right-hand drawable.
                textViews[index].setCompoundDrawablesWithIntrinsicBounds(0, 0, resourceId > 0 ? resourceId : getIcon(line.getType(), line.getTypeDetail()), 0);
            }

            // Each label wraps its content with a margin_4 left margin; the same params object is
            // reused for the walk-time label.
            FlowLayout.LayoutParams lp = new FlowLayout.LayoutParams(FlowLayout.LayoutParams.WRAP_CONTENT, FlowLayout.LayoutParams.WRAP_CONTENT);
            lp.setMargins(context.getResources().getDimensionPixelSize(R.dimen.margin_4), 0, 0, 0);
            textViews[index].setLayoutParams(lp);

            flowLayoutIcons.addView(textViews[index]);


            if (line != null && line.timeOnBoard > 0) {
                // The walk-time label is added only for the three walk types, after its point's
                // label.
                if (Icon.walk.name().equals(line.getType()) ||
                        Icon.startGeoWalk.name().equals(line.getType()) ||
                        Icon.goalGeoWalk.name().equals(line.getType())) {
                    String onboard = String.format("(%d分)", line.timeOnBoard);
                    TextView textView = new TextView(context);
                    textView.setLayoutParams(lp);
                    textView.setTextColor(context.getResources().getColor(R.color.black));
                    textView.setText(onboard);
                    flowLayoutIcons.addView(textView);
                }
            }
            index++;
        }
    }


    /**
     * アイコンの取得
     */
    public int getIcon(String type, String detail) {
        // Trains with no detail use subway_icon, shinkansen uses train_icon, and every other
        // detail uses train_icon_2; strange and unrecognized types, null included, return 0.
        if (Icon.walk.name().equals(type)          ||
                Icon.startGeoWalk.name().equals(type) ||
                Icon.goalGeoWalk.name().equals(type)) {
            return R.drawable.walk_icon;
        }

        if (Icon.bus.name().equals(type)) {
            return R.drawable.bus_icon;
        }

        if (Icon.train.name().equals(type)) {
            if (detail == null || detail.isEmpty()) {
                return R.drawable.subway_icon;
            }
            if (Icon.Deatil.limitedExpress.name().equals(detail)) {
                return R.drawable.train_icon_2;
            }
            if (Icon.Deatil.shinkansen.name().equals(detail)) {
                return R.drawable.train_icon;
            }
            if (Icon.Deatil.sleeperTrain.name().equals(detail)) {
                return R.drawable.train_icon_2;
            }
            if (Icon.Deatil.liner.name().equals(detail)) {
                return R.drawable.train_icon_2;
            }
            return R.drawable.train_icon_2;
        }

        if (Icon.plane.name().equals(type)) {
            return R.drawable.aeroplane_icon;
        }

        if (Icon.ship.name().equals(type)) {
            return R.drawable.ship_icon;
        }

        if (Icon.strange.name().equals(type)) {
            return 0;
        }
        return 0;
    }


    /**
     * Follows the same type and detail branches as getIcon but returns the larger route_
     * drawables.
     */
    public int getIconBig(String type, String detail) {
        if (Icon.walk.name().equals(type)          ||
                Icon.startGeoWalk.name().equals(type) ||
                Icon.goalGeoWalk.name().equals(type)) {
            return R.drawable.route_walk_icon;
        }

        if (Icon.bus.name().equals(type)) {
            return R.drawable.route_bus_icon;
        }

        if (Icon.train.name().equals(type)) {
            if (detail == null || detail.isEmpty()) {
                return R.drawable.route_subway_icon;
            }
            if (Icon.Deatil.limitedExpress.name().equals(detail)) {
                return R.drawable.route_train_icon_2;
            }
            if (Icon.Deatil.shinkansen.name().equals(detail)) {
                return R.drawable.route_train_icon;
            }
            if (Icon.Deatil.sleeperTrain.name().equals(detail)) {
                return R.drawable.route_train_icon_2;
            }
            if (Icon.Deatil.liner.name().equals(detail)) {
                return R.drawable.route_train_icon_2;
            }
            return R.drawable.route_train_icon_2;
        }

        if (Icon.plane.name().equals(type)) {
            return R.drawable.route_aeroplane_icon;
        }

        if (Icon.ship.name().equals(type)) {
            return R.drawable.route_ship_icon;
        }

        if (Icon.strange.name().equals(type)) {
            return 0;
        }
        return 0;
    }


    /**
     * One holder per inflated row, stored in its tag so getView skips findViewById on reuse.
     */
    public class ViewHolder { //行の種類ごとに必要な部品のパック
         FlowLayout flowLayoutIcons; //アイコンをいれる
        RelativeLayout relativeLayoutBg;

         TextView txtViewRouteTitle;
         TextView txtViewRouteDateS;
         TextView txtViewRouteDateG;
         ColorStateList txtViewRouteDateGDefaultColors;
         TextView txtViewRouteTime;
         TextView txtViewRouteYen;
         TextView txtViewRouteInfo;
         TextView operation_info_container;

         LinearLayout layoutBus;

        LinearLayout linTeikiCost;
    }

    /**
     * 路線記号のリソースID取得
     */
    private int getEkispertRosenResourceId(Route.LineSymbol symbol) {
        // Returns -1 for a null symbol or an empty symbol name, which makes the caller fall back
        // to getIcon.
        if(symbol == null) {
            return -1;
        }

        if( symbol.getSymbolName().isEmpty() ) {
            return -1;
        }

        // Lowercased to match drawable resource names, which Android requires to be lowercase;
        // e.g. symbol name "ABC" looks up drawable "abc".
        String symbolName = symbol.getSymbolName().toLowerCase();

        int resourceId = activity.getResources().getIdentifier(symbolName, "drawable", activity.getPackageName());
        // getIdentifier returns 0 when no such drawable exists, and then subway_icon is used
        // instead.
        if( resourceId > 0 ) {
            return resourceId;
        }

        return R.drawable.subway_icon;
    }

    /**
     * 乗換検索のリクエストデータをセットする
     */
    public TotalInfoAdapter setTransferReqData(TransferReqData transferReqData) {
        // Stores the request data and returns this for chaining.
        this.transferReqData = transferReqData;
        return this;
    }
}
