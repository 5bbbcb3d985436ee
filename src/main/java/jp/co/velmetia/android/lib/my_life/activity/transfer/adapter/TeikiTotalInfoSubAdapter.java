/*
 * Renders one course of a commuter-pass route result as a list, one row per line (leg) of that
 * course. setCourseIdx picks the course from the parent adapter's items and stores it in course.
 * getCount, getItem, getLine and getPoint all read course.route, so setCourseIdx must run before
 * the list asks for rows. getView reuses a ViewHolder, fetches the current, previous and next
 * lines, and hands them to setters that fill station names, line icon and name, distance and time,
 * the left-hand marker and the connector colours. The last row also shows the final arrival point
 * and the bottom block.
 */
package jp.co.velmetia.android.lib.my_life.activity.transfer.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.Locale;

import jp.co.velmetia.android.lib.my_carnavi.R;
import jp.co.velmetia.android.lib.my_life.activity.LifeRangerStatic;
import jp.co.velmetia.android.lib.my_life.activity.RangerNaviStatic;
import jp.co.velmetia.android.lib.my_life.activity.transfer.data.TransferReqData;
import jp.co.velmetia.android.lib.my_life.activity.transfer.type.Icon;

import kr.co.velvenix.ekispert.api.data.Course;
import kr.co.velvenix.ekispert.api.data.Line;
import kr.co.velvenix.ekispert.api.data.OperationLinePattern;
import kr.co.velvenix.ekispert.api.data.ResultSet;
import kr.co.velvenix.ekispert.api.data.Route;

public class TeikiTotalInfoSubAdapter extends TeikiTotalInfoAdapter {

    /**
     * Static, so shared by all instances: each constructor taking request data overwrites it with
     * the margin_base dimension in pixels and derives MarginHalf and MarginDouble from it, e.g. 16
     * px gives 8 and 32.
     */
    private static int Margin;
    private static int MarginHalf;
    private static int MarginDouble;

    /**
     * Grey used for walking legs, for a missing or walking previous line, and for the stroke of
     * walking markers.
     */
    private static final int DEFAULT_LINE_COLOR = Color.rgb(0x97, 0x97, 0x97);

    /**
     * Set only by the constructors taking request data; the two-argument constructor leaves it
     * null.
     */
    private ResultSet resultSet;
    /**
     * Course whose route lines fill the list; null until setCourseIdx runs, and every count or
     * lookup dereferences it, so calling them earlier throws NullPointerException.
     */
    Course course;

    /**
     * Sets neither the margins nor resultSet, so the static margins keep whatever another instance
     * last stored.
     */
    public TeikiTotalInfoSubAdapter(Activity activity, ResultSet resultSet) {
        super(activity, resultSet);
    }

    public TeikiTotalInfoSubAdapter(Activity activity, ResultSet resultSet, TransferReqData transferReqData, boolean isFromTransferMenu) {
        super(activity, resultSet, transferReqData);
        this.Margin = this.activity.getResources().getDimensionPixelSize(R.dimen.margin_base);
        this.MarginHalf = this.Margin / 2;
        this.MarginDouble = this.Margin * 2;
        this.resultSet = resultSet;
    }

    /**
     * Same as the four-argument form, but also stores routeDataType into the field inherited from
     * the parent adapter.
     */
    public TeikiTotalInfoSubAdapter(Activity activity, ResultSet resultSet, TransferReqData transferReqData, int routeDataType, boolean isFromTransferMenu) {
        super(activity, resultSet, transferReqData);
        this.Margin = this.activity.getResources().getDimensionPixelSize(R.dimen.margin_base);
        this.MarginHalf = this.Margin / 2;
        this.MarginDouble = this.Margin * 2;
        this.resultSet = resultSet;
        this.routeDataType = routeDataType;
    }

    /**
     * Fetches the course through the parent's getItem, because this class overrides getItem to
     * return lines instead of courses; returns this so the call can be chained after construction.
     */
    public TeikiTotalInfoSubAdapter setCourseIdx(int idx)
    {
        this.course = (Course)super.getItem(idx);
        return this;
    }

    /**
     * One row per line of the chosen course.
     */
    @Override
    public int getCount()
    {
        return this.getLineCount();
    }

    @Override
    public Object getItem(int position)
    {
        return this.getLine(position);
    }

    /**
     * Binds row position to lines[position]. getLine returns null for position - 1 on the first
     * row and position + 1 on the last, which the setters treat as no previous or next line.
     */
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder = null;
        View v = convertView;

        // A new row inflates the detail layout and caches its child views in a ViewHolder stored
        // as the view's tag, so recycled rows skip the findViewById calls.
        if (v == null) {
            holder = new ViewHolder();
            v = layoutInflater.inflate(R.layout.listview_item_teiki_total_detail, null);
            holder.imgView_total_route_section_icon_header = (ImageView) v.findViewById(R.id.imgView_total_route_section_icon_header);
            holder.imgView_total_route_section_icon_middle = (ImageView) v.findViewById(R.id.imgView_total_route_section_icon_middle);
            holder.txtView_total_route_section_title = (TextView) v.findViewById(R.id.txtView_total_route_section_title);
            holder.txtView_total_route_section_end_title = (TextView) v.findViewById(R.id.txtView_total_route_section_end_title);

            holder.imgView_total_route_section_type = (ImageView) v.findViewById(R.id.imgView_total_route_section_type);
            holder.txtView_total_route_section_type = (TextView) v.findViewById(R.id.txtView_total_route_section_type);

            holder.relativeLayout_total_route_section = (RelativeLayout) v.findViewById(R.id.relativeLayout_total_route_section);
            holder.imgView_rosen_icon = (ImageView) v.findViewById(R.id.imgView_rosen_icon);
            holder.txtView_total_route_section_rosen = (TextView) v.findViewById(R.id.txtView_total_route_section_rosen);
            holder.linearLayout_total_route_section_info = (LinearLayout) v.findViewById(R.id.linearLayout_total_route_section_info);
            // Inflating with a non-null root attaches the sub-info layout to the info container
            // and returns that container, so the distance and time views are found inside it; this
            // runs once per created row, not on each rebind.
            View ll = layoutInflater.inflate(R.layout.layout_listview_item_route_total_detail_subinfo_v2, holder.linearLayout_total_route_section_info);
            holder.txtView_total_route_top_distance_small = (TextView) ll.findViewById(R.id.txtView_total_route_top_distance_small);
            holder.txtView_total_route_top_time_small = (TextView) ll.findViewById(R.id.txtView_total_route_top_time_small);
            holder.relativeLayout_bottom = (RelativeLayout) v.findViewById(R.id.relativeLayout_bottom);
            holder.txtView_total_route_section_end_date_end = (TextView) v.findViewById(R.id.txtView_total_route_section_end_date_end);
            holder.txtView_total_route_section_date_end_temp = (TextView) v.findViewById(R.id.txtView_total_route_section_date_end_temp);
            holder.btn_show_map_end = (Button) v.findViewById(R.id.btn_show_map_end);
            holder.imgBtn_total_route_timetable_end = (Button) v.findViewById(R.id.imgBtn_total_route_timetable_end);

            holder.txtView_total_route_section_end_date_end_string = (TextView) v.findViewById(R.id.txtView_total_route_section_end_date_end_string);

            holder.linearLayout_stop_list = (LinearLayout) v.findViewById(R.id.linearLayout_stop_list);

            holder.view_line_header_t = (ImageView) v.findViewById(R.id.view_line_header_t);
            holder.view_line_header_b = (ImageView) v.findViewById(R.id.view_line_header_b);
            holder.view_line_tail_h = (ImageView) v.findViewById(R.id.view_line_tail_h);

            v.setTag(holder);
        }else{
            holder = (ViewHolder) v.getTag();
        }

        // Reset on every bind, new or recycled: only the fixed time text is written, and the end
        // time, map button, timetable button and end date label are hidden.
        holder.txtView_total_route_section_date_end_temp.setText("00:00");
        holder.txtView_total_route_section_end_date_end.setVisibility(View.INVISIBLE);
        holder.btn_show_map_end.setVisibility(View.GONE);
        holder.imgBtn_total_route_timetable_end.setVisibility(View.GONE);
        holder.txtView_total_route_section_end_date_end_string.setVisibility(View.GONE);

        Line lLine = (Line)this.getItem(position);
        Line llLine = (Line)this.getItem(position -1);
        Line lrLine = (Line)this.getItem(position +1);
        // The previous line only feeds the top connector colour in setLineColor; the next line
        // only feeds the pass check in setStationInfo.
        if(lLine!=null){
            // 駅名
            setStationInfo(position, lLine, lrLine, holder);
            // アイコン
            setLineIcon(position, lLine, holder);
            // 駅名以外のデータセット
            setStationInfoElse(position, lLine, holder);
            // 左ボックスのアイコン
            setLineIconHeader(position, lLine, holder);
            // 色のセット
            setLineColor(position, lLine, llLine, holder);
        }

        // Only the last row shows the bottom block holding the end title; the single-row case
        // gives the same result.
        if (position == this.getCount()-1) {
            if(this.getCount()==1){
                holder.relativeLayout_bottom.setVisibility(View.VISIBLE);
            }else{
                holder.relativeLayout_bottom.setVisibility(View.VISIBLE);
            }
        } else if (position == 0) {
            holder.relativeLayout_bottom.setVisibility(View.GONE);
        }else{
            holder.relativeLayout_bottom.setVisibility(View.GONE);
        }

        return v;
    }

    /**
     * 駅名系
     * @param position
     * @param lLine
     * @param lrLine
     * @param holder
     */
    private void setStationInfo(int position, Line lLine, Line lrLine, ViewHolder holder)
    {
        // The point at the same index as the line becomes this row's station title; getPoint
        // returns null outside the points array and the title is then cleared.
        Route.Point point;
        point = this.getPoint(position);

        boolean isLineBack = lLine.isBack();

        boolean isLinePass = lLine.isPass();
        boolean isLineNextPass = false;

        // The next line's extension flag is read only when that line has an arrival state.
        if(lrLine!=null){
            if(lrLine.arrivalState!=null){
                isLineNextPass = lrLine.isExtension();
            }
        }

        // isLineLog ends true when this line is passed or is an extension; it picks the trans_back
        // suffix below when trans_pass does not apply.
        boolean isLineLog = isLinePass;
        if(isLinePass || lLine.isExtension()){
            isLineLog = true;
        }else{
            isLineLog = false;
        }

        /************************************************************************************************************************
         * アイコンの設定
         ************************************************************************************************************************/
        if(lLine.index >=0 && course != null){

            // 運行路線パターンから表示する路線アイコンを判断する
            int resourceId = -1;
            // With operation line patterns, the symbol icon is used only if a pattern with a
            // non-null lines array has routeLineIndex one above this line's zero-based index, e.g.
            // index 2 matches routeLineIndex 3; otherwise resourceId stays -1.
            if(this.course != null && this.course.operationLinePatterns != null){
                for (OperationLinePattern operationLinePattern : this.course.operationLinePatterns) {
                    Line[] arrivalLines = operationLinePattern.lines;

                    if(arrivalLines == null){
                        continue;
                    }

                    if(operationLinePattern.routeLineIndex == lLine.index+1){
                        resourceId = this.getEkispertRosenResourceId(lLine.lineSymbol);
                    }
                }
            }else if(lLine.lineSymbol != null){
                // 運行路線パターンがない場合は、路線のline_symbolから取得する
                for(int linesIdx = 0; linesIdx < this.course.route.lines.length; linesIdx++){
                    // Every pass assigns the same value, so for a route with at least one line the
                    // result is the icon for this line's own symbol.
                    resourceId = this.getEkispertRosenResourceId(lLine.lineSymbol);
                }
            }
            // Zero or -1 falls back to the generic icon for the line type and type detail.
            // getEkispertRosenResourceId returns subway_icon when no drawable matches, so the
            // fallback is reached only when no lookup matched or ran, or the symbol is null or
            // empty.
            if(resourceId <= 0){
                holder.imgView_rosen_icon.setImageResource(this.getIcon(lLine.getType(), lLine.getTypeDetail()));
            }else{
                holder.imgView_rosen_icon.setImageResource(resourceId);
            }
        }else{
            holder.imgView_rosen_icon.setImageResource(this.getIcon(lLine.getType(), lLine.getTypeDetail()));
        }

        /************************************************************************************************************************
         * 駅名の設定
         ************************************************************************************************************************/
        if(point == null){
            holder.txtView_total_route_section_title.setText("");
        }else{
            String stationType = "";
            if(point.station != null){
                stationType = point.station.getType();
            }
            // Bus stops go through GetBusStopName; a null station gives an empty type and never
            // takes this branch.
            if(Icon.bus.name().equals(stationType)){
                holder.txtView_total_route_section_title.setText(LifeRangerStatic.GetBusStopName(point.station.name));
            }else{

                String pointName = "";
                // Without a station record the point's own name is used.
                if (point.station == null){
                    pointName = point.name;
                }else{
                    pointName = point.station.name;
                }
                // On walking legs the name is cut at the last '(', e.g. 'A(B)' shows 'A'.
                if(lLine.isWalk() && pointName.contains("(")){
                    holder.txtView_total_route_section_title.setText(String.format(Locale.JAPAN, "%s", pointName.substring(0, pointName.lastIndexOf("("))));
                }else{
                    String info = "";
                    // 経由・スルーを表示
                    if(isLinePass || isLineBack){
                        info = activity.getString(R.string.trans_pass);
                    }else{
                        if(isLineLog){
                            info = activity.getString(R.string.trans_back);
                        }
                    }
                    holder.txtView_total_route_section_title.setText(String.format(Locale.JAPAN, "%s%s", pointName, info));
                }
            }
        }

        // Only the last row fills the end title, using the point after its own; if that index is
        // past the points array the text is cleared.
        if (position == this.getCount()-1) {
            Route.Point finishPoint = this.getPoint(position + 1);
            if(finishPoint == null){
                holder.txtView_total_route_section_end_title.setText("");
            }else{
                if(finishPoint.station != null && Icon.bus.name().equals(finishPoint.station.getType())){
                    holder.txtView_total_route_section_end_title.setText(LifeRangerStatic.GetBusStopName(finishPoint.station.name));
                }else{
                    holder.txtView_total_route_section_end_title.setText(((finishPoint.station == null)?finishPoint.name : finishPoint.station.name));
                }
            }
        }

        /************************************************************************************************************************
         * 路線名の設定
         ************************************************************************************************************************/
        if(lLine.name == null || lLine.name.isEmpty()){
            holder.txtView_total_route_section_rosen.setText("");
        }else{
            // Lines whose large icon is the train icon show name plus number and 号 when number is
            // positive, e.g. name N and number 5 give N5号; zero or less adds nothing.
            if(this.getIconBig(lLine.getType(), lLine.getTypeDetail()) == R.drawable.route_train_icon){
                // 号数を付与
                holder.txtView_total_route_section_rosen.setText(String.format(Locale.JAPAN, "%s%s",
                        lLine.name,
                        (lLine.number > 0 ? String.format(Locale.JAPAN, "%d号", lLine.number): "")));
            }else if(!lLine.isTrain()) {
                // 鉄道以外は路線名を設定しない
            }else{
                // 路線名が「・」で区切られている場合は、先頭の名前のみ表示させる
                if(lLine.name.contains("・")){
                    // Only the text before the first '・' is shown, e.g. 'A・B' shows 'A'.
                    String lineName = lLine.name.substring(0,lLine.name.indexOf("・"));
                    String lineNameSurplus = lLine.name.substring(lLine.name.indexOf("・") + 1, lLine.name.length());
                    String lineNameSurplusF = "";
                    if(lineNameSurplus.contains("方面")){
                        lineNameSurplusF = lineNameSurplus.substring(0, lineNameSurplus.indexOf("方面") + 2);
                    }

                    holder.txtView_total_route_section_rosen.setText(lineName);
                }else{
                    holder.txtView_total_route_section_rosen.setText(lLine.name);
                }
            }
        }
    }

    /**
     * アイコン設定
     * @param position
     * @param lLine
     * @param holder
     */
    private void setLineIcon(int position, Line lLine, ViewHolder holder)
    {
        // 路線アイコンをセット
        holder.imgView_total_route_section_type.setVisibility(View.INVISIBLE);
        // The type icon and stop count are filled but kept INVISIBLE, so they still take their
        // layout space.
        holder.imgView_total_route_section_type.setImageResource(R.drawable.common_circle);
        // 駅通過数
        holder.txtView_total_route_section_type.setVisibility(View.INVISIBLE);
        // Text is the stop station count followed by the search_integration_station string, with
        // arrow drawables above and below.
        holder.txtView_total_route_section_type.setText(
                String.format(java.util.Locale.JAPAN, "%d%s"
                        , lLine.stopStationCount
                        , activity.getString(R.string.search_integration_station)));

        holder.txtView_total_route_section_type.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.transfer_arrow_top_btn, 0, R.drawable.transfer_arrow_btn);
    }

    /**
     * 駅名以外のデータセット
     * @param position
     * @param lLine
     * @param holder
     */
    private void setStationInfoElse(int position, Line lLine, ViewHolder holder)
    {
        /************************************************************************************************************************
         * 距離の設定
         ************************************************************************************************************************/
        holder.txtView_total_route_top_distance_small.setText(
                (lLine.isStartGeoWalk() || lLine.isGoalGeoWalk()) ?
                        String.format(Locale.JAPAN, "%s", RangerNaviStatic.GetDistance(lLine.distance, "km", "m")) :
                        String.format(Locale.JAPAN, "%s", RangerNaviStatic.GetDistance_V2(lLine.distance, "km", "m")));

        /************************************************************************************************************************
         * 時間の設定
         ************************************************************************************************************************/
        holder.txtView_total_route_top_time_small.setText(
                RangerNaviStatic.GetTime(lLine.timeOnBoard
                        , activity.getString(R.string.ranger_navi_total_search_hour)
                        , activity.getString(R.string.ranger_navi_total_search_minute)));
    }


    /**
     * 左側をアイコン(丸に線が結合したもの)に変更
     * @param position
     * @param lLine
     * @param holder
     */
    private void setLineIconHeader(int position, Line lLine, ViewHolder holder)
    {
        // 開始・終了はまるアイコン以外対応
        if (position == this.getCount()-1) {
            // The first row, and a last row that is also the only row, get the start icon; every
            // other row gets an oval marker.
            if(this.getCount()==1){
                holder.imgView_total_route_section_icon_header.setImageResource(R.drawable.route_start_icon);
            }else{
                // mutate() gives this row its own drawable state, so setting the stroke does not
                // change the oval in other rows loaded from the same resource.
                GradientDrawable disGd = (GradientDrawable) ContextCompat.getDrawable(this.activity, R.drawable.shape_oval).mutate();
                // Stroke is 8 px wide, grey for walking legs and the line's colour otherwise.
                disGd.setStroke(8, lLine.isWalk() ? DEFAULT_LINE_COLOR : lLine.getColor());
                holder.imgView_total_route_section_icon_header.setImageDrawable(disGd);
            }
        } else if (position == 0) {
            holder.imgView_total_route_section_icon_header.setImageResource(R.drawable.route_start_icon);
        }else{
            GradientDrawable disGd = (GradientDrawable) ContextCompat.getDrawable(this.activity, R.drawable.shape_oval).mutate();
            disGd.setStroke(8, lLine.isWalk() ? DEFAULT_LINE_COLOR : lLine.getColor());
            holder.imgView_total_route_section_icon_header.setImageDrawable(disGd);
        }
    }


    /**
     * 線の色
     * @param position
     * @param lLine
     * @param llLine
     * @param holder
     */
    private void setLineColor(int position, Line lLine, Line llLine, ViewHolder holder)
    {
        // lineColor
        // backColor
        boolean lLineRopeway    =   false;
        boolean llLineRopeway   =   false;

        // These flags are true for walking and start or goal geo-walk legs; the previous-line flag
        // is also true when there is no previous line.
        if(lLine.isWalk() || lLine.isStartGeoWalk() || lLine.isGoalGeoWalk()){
            lLineRopeway = true;
        }
        if(llLine == null || llLine.isWalk() || llLine.isStartGeoWalk() || llLine.isGoalGeoWalk()){
            llLineRopeway = true;
        }

        // The top connector takes the previous line's colour and the bottom and tail take this
        // line's, so the join into a row continues the leg above; e.g. previous train red, current
        // walk gives top red, bottom and tail grey.
        int lineBackColor   = DEFAULT_LINE_COLOR;
        if (!llLineRopeway) {
            lineBackColor   = llLine.getColor();
        }
        int lineColor       = DEFAULT_LINE_COLOR;
        if (!lLineRopeway) {
            lineColor   = lLine.getColor();
        }

        holder.view_line_header_t.setBackgroundColor(lineBackColor);
        holder.view_line_header_b.setBackgroundColor(lineColor);
        holder.view_line_tail_h.setBackgroundColor(lineColor);

        // Walking legs draw the middle strip with the route_line_walk background instead of a flat
        // colour.
        if (lLineRopeway) {
            holder.imgView_total_route_section_icon_middle.setBackgroundResource(R.drawable.route_line_walk);
        } else {
            holder.imgView_total_route_section_icon_middle.setBackgroundColor(lineColor);
        }

        // 色ここまで
        if (position == this.getCount()-1) {
            // The top connector is hidden on the first row, including a single-row list, since no
            // leg lies above it.
            if(this.getCount()==1){
                holder.view_line_header_t.setVisibility(View.INVISIBLE);
            }else{
                holder.view_line_header_t.setVisibility(View.VISIBLE);
            }
        } else if (position == 0) {
            holder.view_line_header_t.setVisibility(View.INVISIBLE);
        }else{
            holder.view_line_header_t.setVisibility(View.VISIBLE);
        }
    }

    private int getPointCount()
    {
        return this.course.route.points.length;
    }

    /**
     * Returns null outside 0 to getCount() - 1, which getView relies on for the neighbours of the
     * first and last rows.
     */
    private Line getLine(int lineIndex)
    {
        if (lineIndex < 0 || lineIndex >= this.getCount()) {
            return null;
        }

        return this.course.route.lines[lineIndex];
    }

    /**
     * Bounded by the points array rather than by the lines, so position + 1 on the last row can
     * reach the final point when points has more entries than lines.
     */
    private Route.Point getPoint(int pointIndex)
    {
        if (pointIndex < 0 || pointIndex >= this.getPointCount()) {
            return null;
        }

        return this.course.route.points[pointIndex];
    }

    private int getLineCount()
    {
        return this.course.route.lines.length;
    }

    /**
     * Looks up a drawable named by the lower-cased symbol name, e.g. symbol name ABC looks up
     * drawable abc in the app package. Returns -1 for a null symbol or empty name, and subway_icon
     * when getIdentifier finds nothing and returns 0.
     */
    private int getEkispertRosenResourceId(Route.LineSymbol lineSymbol) {
        if (lineSymbol == null) {
            return -1;
        }
        if (lineSymbol.getSymbolName().isEmpty()) {
            return -1;
        }

        // SymbolNameを画像ファイル名に使用
        int resId = this.activity.getResources().getIdentifier(lineSymbol.getSymbolName().toLowerCase(), "drawable", activity.getPackageName());

        if (resId > 0) {
            return resId;
        }

        return R.drawable.subway_icon;  // デフォルトは電車アイコン
    }

    /**
     * Holds the row's child views found once at inflation; getView reads it back from the view tag
     * on reuse.
     */
    public class ViewHolder
    {
        ImageView imgView_total_route_section_icon_header;
        ImageView imgView_total_route_section_icon_middle;
        TextView txtView_total_route_section_title;
        TextView txtView_total_route_section_end_title;
        ImageView imgView_total_route_section_type;
        TextView txtView_total_route_section_type;
        RelativeLayout relativeLayout_total_route_section;
        ImageView imgView_rosen_icon;
        TextView txtView_total_route_section_rosen;
        LinearLayout linearLayout_total_route_section_info;
        TextView txtView_total_route_top_distance_small;
        TextView txtView_total_route_top_time_small;
        RelativeLayout relativeLayout_bottom;
        TextView txtView_total_route_section_end_date_end;
        TextView txtView_total_route_section_date_end_temp;
        Button btn_show_map_end;
        Button imgBtn_total_route_timetable_end;
        TextView txtView_total_route_section_end_date_end_string;
        LinearLayout linearLayout_stop_list;


        /* 線関連 */
        ImageView view_line_header_t;
        ImageView view_line_header_b;
        ImageView view_line_tail_h;

    }
}
