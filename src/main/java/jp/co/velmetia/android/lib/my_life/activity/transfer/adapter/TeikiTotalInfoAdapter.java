/*
 * Fills a list of commuter-pass route rows from a ResultSet. Each row shows its position number,
 * the one-way amount of the price whose kind contains the TEIKI1SUMMARY value, the travel time,
 * the transfer count, and a wrapping chain of stop labels with line icons. getView recycles rows
 * through a ViewHolder tag, takes the Course for the position from getItem, and then rebuilds the
 * stop chain with setTotalViaInfoView. Each stop's icon comes from the line symbol, resolved to a
 * drawable by name in getEkispertRosenResourceId, or else from the line's type through getIcon.
 * The row count is the size passed in, not the length of the result.
 */
package jp.co.velmetia.android.lib.my_life.activity.transfer.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import java.util.Locale;

import jp.co.velmetia.android.lib.my_carnavi.R;
import jp.co.velmetia.android.lib.my_life.activity.LifeRangerStatic;
import jp.co.velmetia.android.lib.my_life.activity.RangerNaviStatic;
import jp.co.velmetia.android.lib.my_life.activity.transfer.data.TransferReqData;
import jp.co.velmetia.android.lib.my_life.activity.transfer.type.Icon;
import jp.co.velmetia.android.lib.my_life.activity.transfer.type.PriceKind;

import kr.co.velvenix.ekispert.api.data.Course;
import kr.co.velvenix.ekispert.api.data.Line;
import kr.co.velvenix.ekispert.api.data.OperationLinePattern;
import kr.co.velvenix.ekispert.api.data.Price;
import kr.co.velvenix.ekispert.api.data.ResultSet;
import kr.co.velvenix.ekispert.api.data.Route;

import org.apmem.tools.layouts.FlowLayout;

public class TeikiTotalInfoAdapter extends BaseAdapter {
    Activity activity;
    LayoutInflater layoutInflater;
    private Course course;
    ResultSet resultSet;
    int routeDataType;
    TransferReqData transferReqData;
    /**
     * Row count returned by getCount. Only the five-argument constructor sets it, so with the
     * other constructors it stays 0 and the list shows no rows.
     */
    int size;

    public TeikiTotalInfoAdapter(Activity context, ResultSet result) {
        this.activity = context;
        this.resultSet = result;
        layoutInflater = (LayoutInflater) activity.getSystemService(activity.LAYOUT_INFLATER_SERVICE);
    }

    public TeikiTotalInfoAdapter(Activity context, ResultSet result, TransferReqData transferReqData) {
        this.activity = context;
        this.resultSet = result;
        this.transferReqData = transferReqData;
        layoutInflater = (LayoutInflater) this.activity.getSystemService(activity.LAYOUT_INFLATER_SERVICE);
    }

    public TeikiTotalInfoAdapter(Activity context, ResultSet result, TransferReqData transferReqData, int routeDataType) {
        this.activity = context;
        this.resultSet = result;
        this.transferReqData = transferReqData;
        layoutInflater = (LayoutInflater) this.activity.getSystemService(activity.LAYOUT_INFLATER_SERVICE);
        this.routeDataType = routeDataType;
    }

    public TeikiTotalInfoAdapter(Activity context, ResultSet result, TransferReqData transferReqData, int routeDataType, int size) {
        this.activity = context;
        this.resultSet = result;
        this.transferReqData = transferReqData;
        layoutInflater = (LayoutInflater) activity.getSystemService(activity.LAYOUT_INFLATER_SERVICE);
        this.routeDataType = routeDataType;
        this.size = size;
    }

    /**
     * Replaces the stored route data type and returns this, so calls can be chained.
     */
    public TeikiTotalInfoAdapter setRouteDataType(int routeDataType) {
        this.routeDataType = routeDataType;
        return this;
    }

    @Override
    public int getCount() {
        return size;
    }

    @Override
    public Object getItem(int position) {
        // Returns null when there is no result or its course is null. Otherwise it returns the
        // element of courseArrivalTime at position, which getView casts to Course, so position
        // must be below that array's length.
        if (resultSet == null || resultSet.course == null) {
            return null;
        }
        return resultSet.courseArrivalTime[position];
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0; BaseAdapter's hasStableIds default of false means the ids are
        // not used to track rows.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row inflates the layout once and caches its child views in a ViewHolder set as the
        // tag. A recycled row reads them back from the tag and skips findViewById.
        if (convertView == null) {
            holder = new ViewHolder();
            // With a null parent, the root's layout_ attributes in the XML are not applied.
            convertView = layoutInflater.inflate(R.layout.listview_item_teiki_total, null);
            holder.relativeLayoutBg = (RelativeLayout) convertView.findViewById(R.id.relativeLayout_total_route);
            holder.txtTitle = (TextView) convertView.findViewById(R.id.txt_teiki_title);
            holder.txtCharge = (TextView) convertView.findViewById(R.id.txt_teiki_charge);
            holder.txtrouteTime = (TextView) convertView.findViewById(R.id.txt_teiki_time);
            holder.txtRouteTransfer = (TextView) convertView.findViewById(R.id.txt_teiki_transfer);
            holder.flowLayoutIcons = (FlowLayout) convertView.findViewById(R.id.flowLayout_total_route_title_and_icons);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Course course = (Course) getItem(position);
        if (course != null) {

            Price[] prices = course.prices;
            // Rows are numbered from 1: position 0 shows "1" and position 2 shows "3".
            holder.txtTitle.setText(String.format(Locale.JAPAN, "%d", position + 1));
            // Every price whose kind contains the TEIKI1SUMMARY value overwrites the charge text,
            // so with several matches the last one is shown. With none, a recycled row keeps its
            // previous charge.
            for (Price price : prices) {
                if (price.kind.contains(PriceKind.TEIKI1SUMMARY.getValue())) {
                    // A null oneWay shows "-". Otherwise the value is turned into a string by
                    // concatenation and parsed as an int before GetYen adds the yen label, so it
                    // must be a whole number within int range.
                    holder.txtCharge.setText(String.format(Locale.JAPAN, "%s", (price.oneWay == null ? "-" : RangerNaviStatic.GetYen(Integer.parseInt("" + price.oneWay), activity.getString(R.string.ranger_navi_total_search_yen)))));
                }
            }
            // Time and transfer count come from the Course's own getters and are formatted by
            // RangerNaviStatic helpers with the hour/minute and transfer/inning label strings.
            holder.txtrouteTime.setText(RangerNaviStatic.GetTime(course.getTeikiTime(), activity.getString(R.string.ranger_navi_total_search_hour), activity.getString(R.string.ranger_navi_total_search_minute)));
            holder.txtRouteTransfer.setText(RangerNaviStatic.GetInning(course.getTransferCount(), activity.getString(R.string.ranger_navi_total_search_transfer), activity.getString(R.string.ranger_navi_total_search_inning)));

        }
        // A recycled row still holds the previous route's stop labels, so they must be cleared
        // first; otherwise the new labels would pile up after them.
        holder.flowLayoutIcons.removeAllViews();
        setTotalViaInfoView(activity, holder.flowLayoutIcons, course);

        return convertView;
    }


    /**
     * Per-row cache of child views, stored as the row view's tag.
     */
    public class ViewHolder {
        RelativeLayout relativeLayoutBg;
        TextView txtTitle;
        TextView txtCharge;
        TextView txtrouteTime;
        TextView txtRouteTransfer;
        FlowLayout flowLayoutIcons;
    }

    /**
     * Adds one TextView per route point to the flow layout, in point order. The first point gets
     * the start label, the last an arrow and the arrival label, and each point between them an
     * arrow and the station name. course and course.route must be non-null, and lines needs an
     * entry for every point index except the last.
     */
    public void setTotalViaInfoView(Context context, FlowLayout flowLayout, Course course) {
        Route.Point[] points = course.route.points;

        TextView[] textViews = new TextView[points.length];
        // Holds the line leaving the current point; the last point sets it to null so its label
        // gets no icon.
        Line line = null;

        // The font is loaded once and shared by every label of the route.
        Typeface typeface = ResourcesCompat.getFont(context, R.font.notosanscjkjp_regular);

        int index = 0;
        for (Route.Point point : points) {
            textViews[index] = new TextView(context);
            textViews[index].setTextColor(ContextCompat.getColor(context, R.color.zeplin_text_black));
            textViews[index].setGravity(Gravity.CENTER_VERTICAL);
            // getDimension already returns device pixels, so the size is set in COMPLEX_UNIT_PX to
            // avoid scaling it a second time.
            textViews[index].setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.text_14));
            textViews[index].setIncludeFontPadding(false);
            textViews[index].setPadding(0, 0, 4, 0);


            textViews[index].setTypeface(typeface);
            if (index == 0) {
                // Point i uses lines[i], the line departing from it. With 3 points and 2 lines,
                // point 0 uses lines[0], point 1 uses lines[1] and point 2 uses none.
                line = course.route.lines[index];
                textViews[index].setText(String.format(Locale.JAPAN, "%s", context.getString(R.string.ranger_navi_total_search_start_short)));
            } else if (index == points.length - 1) {
                line = null;
                textViews[index].setText(String.format(Locale.JAPAN, "%s%s", "→", context.getString(R.string.ranger_navi_total_search_arrival_short)));
            } else {
                line = course.route.lines[index];
                // A point without a station gives an empty name, which still shows as a lone
                // arrow.
                String stationName = point.station == null ? "" : point.station.name;

                // Names on bus lines, and names holding "(" or "／", go through GetBusStopName
                // before display; other names are shown as they are.
                if (line.isBus() || stationName.contains("(") || stationName.contains("／")) {
                    textViews[index].setText(String.format(Locale.JAPAN, "%s%s", "→", LifeRangerStatic.GetBusStopName(stationName)));
                } else {
                    textViews[index].setText(String.format(Locale.JAPAN, "%s%s", "→", stationName));
                }
            }

            if (line != null) {
                // Only labels that have a line are kept to a single line and get a gap between
                // text and icon.
                textViews[index].setSingleLine(true);
                textViews[index].setCompoundDrawablePadding(context.getResources().getDimensionPixelSize(R.dimen.margin_4));
                // 路線シンボルのアイコンを優先し、無ければ種別アイコンを使う
                int iconTotal = -1;
                if (course.operationLinePatterns != null) {
                    for (OperationLinePattern pattern : course.operationLinePatterns) {
                        // The symbol is used only if some pattern has lines and a routeLineIndex
                        // equal to the line's index plus one; for example, line.index 0 matches
                        // routeLineIndex 1. Otherwise iconTotal stays -1.
                        if (pattern.lines != null && pattern.routeLineIndex == line.index + 1) {
                            iconTotal = getEkispertRosenResourceId(line.lineSymbol);
                        }
                    }
                } else if (line.lineSymbol != null) {
                    // Each pass computes the same value from this line's symbol, so the result
                    // equals a single call when lines is non-empty.
                    for (int i = 0; i < course.route.lines.length; i++) {
                        iconTotal = getEkispertRosenResourceId(line.lineSymbol);
                    }
                }
                // getEkispertRosenResourceId gives -1 only for a missing symbol or empty name, and
                // only then is getIcon's type icon used. A 0 from getIcon leaves the label with no
                // drawable. The icon sits to the right of the text.
                textViews[index].setCompoundDrawablesWithIntrinsicBounds(0, 0, iconTotal > 0 ? iconTotal : getIcon(line.getType(), line.getTypeDetail()), 0);
            }

            FlowLayout.LayoutParams flowLayoutParams = new FlowLayout.LayoutParams(FlowLayout.LayoutParams.WRAP_CONTENT, FlowLayout.LayoutParams.WRAP_CONTENT);
            // The left margin spaces the labels apart while the flow layout wraps them onto new
            // rows as width runs out.
            flowLayoutParams.setMargins(context.getResources().getDimensionPixelSize(R.dimen.margin_4), 0, 0, 0);
            textViews[index].setLayoutParams(flowLayoutParams);
            flowLayout.addView(textViews[index]);
            index++;
        }
    }

    /**
     * Maps a line type and detail to a small drawable. All three walk types share one icon. A
     * train with no detail gives the subway icon, shinkansen its own train icon, and every other
     * detail the second train icon. Unmatched types, including strange and null, return 0.
     */
    public int getIcon(String type, String typeDetail) {
        if (Icon.walk.name().equals(type) || Icon.startGeoWalk.name().equals(type) || Icon.goalGeoWalk.name().equals(type)) {
            return R.drawable.walk_icon;
        }
        if (Icon.bus.name().equals(type)) {
            return R.drawable.bus_icon;
        }
        if (Icon.train.name().equals(type)) {
            if (typeDetail == null || typeDetail.isEmpty()) {
                return R.drawable.subway_icon;
            } else if (Icon.Deatil.limitedExpress.name().equals(typeDetail)) {
                return R.drawable.train_icon_2;
            } else if (Icon.Deatil.shinkansen.name().equals(typeDetail)) {
                return R.drawable.train_icon;
            } else if (Icon.Deatil.sleeperTrain.name().equals(typeDetail)) {
                return R.drawable.train_icon_2;
            } else if (Icon.Deatil.liner.name().equals(typeDetail)) {
                return R.drawable.train_icon_2;
            } else {
                return R.drawable.train_icon_2;
            }
        }
        if (Icon.plane.name().equals(type)) {
            return R.drawable.aeroplane_icon;
        }
        if (Icon.ship.name().equals(type)) {
            return R.drawable.ship_icon;
        }
        if (Icon.strange.name().equals(type)) {
        }
        return 0;
    }

    /**
     * Same mapping as getIcon, returning the larger route_ drawables.
     */
    public int getIconBig(String type, String typeDetail) {
        if (Icon.walk.name().equals(type) || Icon.startGeoWalk.name().equals(type) || Icon.goalGeoWalk.name().equals(type)) {
            return R.drawable.route_walk_icon;
        }
        if (Icon.bus.name().equals(type)) {
            return R.drawable.route_bus_icon;
        }
        if (Icon.train.name().equals(type)) {
            if (typeDetail == null || typeDetail.isEmpty()) {
                return R.drawable.route_subway_icon;
            } else if (Icon.Deatil.limitedExpress.name().equals(typeDetail)) {
                return R.drawable.route_train_icon_2;
            } else if (Icon.Deatil.shinkansen.name().equals(typeDetail)) {
                return R.drawable.route_train_icon;
            } else if (Icon.Deatil.sleeperTrain.name().equals(typeDetail)) {
                return R.drawable.route_train_icon_2;
            } else if (Icon.Deatil.liner.name().equals(typeDetail)) {
                return R.drawable.route_train_icon_2;
            } else {
                return R.drawable.route_train_icon_2;
            }
        }
        if (Icon.plane.name().equals(type)) {
            return R.drawable.route_aeroplane_icon;
        }
        if (Icon.ship.name().equals(type)) {
            return R.drawable.route_ship_icon;
        }
        if (Icon.strange.name().equals(type)) {
        }
        return 0;
    }

    /**
     * Resolves a line symbol to a drawable by name. It returns -1 for a null symbol or empty name.
     * It returns the drawable named by the lowercased symbol name if the app package has one, and
     * the subway icon otherwise. For example, "ABC" looks up drawable "abc".
     */
    private int getEkispertRosenResourceId(Route.LineSymbol lineSymbol) {
        int res = -1;
        int defIcon = R.drawable.subway_icon;
        if (lineSymbol == null) {
            return res;
        }
        if (lineSymbol.getSymbolName().isEmpty()) {
            return res;
        }
        String imgName = lineSymbol.getSymbolName().toLowerCase();
        // getIdentifier returns 0 when no such resource exists, and the check below turns that
        // into the default icon.
        res = activity.getResources().getIdentifier(imgName, "drawable", activity.getPackageName());

        if (res > 0) {
            return res;
        }
        return defIcon;
    }
}
