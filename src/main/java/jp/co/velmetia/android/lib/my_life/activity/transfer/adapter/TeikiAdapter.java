/*
 * Fills one list row per route section with commuter-pass prices for one, three, six and twelve
 * months. getView takes the section from lines[position] and hides walking sections. It then scans
 * the price list twice: first to find the price span that starts at this section and label the row
 * with its end stations, then to put each matching price into its duration cell. A duration whose
 * index on the line is 0 has its cell hidden, and a section with none of the four durations is
 * hidden whole. The row count comes from the size given to the constructor, not from the price
 * list.
 */
package jp.co.velmetia.android.lib.my_life.activity.transfer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Locale;

import jp.co.velmetia.android.lib.my_carnavi.R;
import jp.co.velmetia.android.lib.my_life.activity.RangerNaviStatic;
import jp.co.velmetia.android.lib.my_life.activity.transfer.type.PriceKind;

import kr.co.velvenix.ekispert.api.data.Line;
import kr.co.velvenix.ekispert.api.data.Price;
import kr.co.velvenix.ekispert.api.data.Route;

public class TeikiAdapter extends BaseAdapter {
    // Context
    protected Context context;
    private ArrayList<Price> data;
    /**
     * Overwritten on every getView call with the holder of the row being drawn, so it is not tied
     * to any one row.
     */
    private ViewHolder holder;
    private Route.Point[] points;
    private Line[] lines;
    /**
     * Returned by getCount. lines and points need an entry for every position below it, and points
     * also needs an entry at the toLineIndex of each price that labels a row.
     */
    private int size;

    public TeikiAdapter(Context context, ArrayList<Price> teikiPriceArray, Line[] lines, Route.Point[] points, int size){
        super();
        this.context = context;
        this.points = points;
        this.lines = lines;
        this.data = teikiPriceArray;
        this.size = size;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getCount(){
        return size;
    }

    @Override
    public Price getItem(int position) {
        // Indexes the price list by row position, and that list's length need not equal size.
        return data.get(position);
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent){
        if(view == null) {
            // LayoutInflaterを取得して、レイアウトをマッピング
            view = LayoutInflater.from(context).inflate(R.layout.listview_item_teiki_details, null);

            // viewHolderにマッピングした各Viewを格納
            holder = new ViewHolder();
            holder.txt_section = (TextView) view.findViewById(R.id.txt_sectionName);
            holder.parent_container = view.findViewById(R.id.parent_container);

            holder.teiki1_container = view.findViewById(R.id.teiki1_container);
            holder.teiki3_container = view.findViewById(R.id.teiki3_container);
            holder.teiki6_container = view.findViewById(R.id.teiki6_container);
            holder.teiki12_container = view.findViewById(R.id.teiki12_container);

            holder.txt_teiki1_cost= (TextView)view.findViewById(R.id.txt_teiki1_cost);
            holder.txt_teiki3_cost= (TextView)view.findViewById(R.id.txt_teiki3_cost);
            holder.txt_teiki6_cost= (TextView)view.findViewById(R.id.txt_teiki6_cost);
            holder.txt_teiki12_cost= (TextView)view.findViewById(R.id.txt_teiki12_cost);

            view.setTag(holder);
        }else{
            holder = (ViewHolder) view.getTag();
        }

        // Row position p is section p + 1 in the one-based line indexes the prices use.
        Line line = lines[position];
        if ("walk".equals(line.getType())) {
            // 徒歩の区間は表示しない
            holder.parent_container.setVisibility(View.GONE);
            // Returns before any text is set; a later row that reuses this view and reaches the
            // end of getView is made visible again.
            return view;
        }
        // 定期情報のインデックス
        int teiki1Index = line.teiki1Index;
        int teiki3Index = line.teiki3Index;
        int teiki6Index = line.teiki6Index;
        int teiki12Index = line.teiki12Index;


        StringBuilder builder = new StringBuilder();
        for(Price teikiPrice: data){
            // A price with 0 as either bound has no section span and is left out of the labelling.
            if (teikiPrice.fromLineIndex == 0 || teikiPrice.toLineIndex == 0){
                continue;
            }
            if (teikiPrice.fromLineIndex <= position + 1 && teikiPrice.toLineIndex >= position + 1) {
                if(teikiPrice.fromLineIndex == (position +1)) {
                    builder.append(points[position].station.name).append("↔")
                            .append(points[teikiPrice.toLineIndex].station.name);
                    holder.txt_section.setText(builder.toString());
                    // If no price covers this section, txt_section is left unchanged and a
                    // recycled row keeps its old label.
                    break;
                }else{
                    // 定期情報の区間の途中から始まる区間は表示しない
                    holder.parent_container.setVisibility(View.GONE);
                    return view;
                }
            }
        }

        String price_placeholder;
        for(Price teikiPrice: data){
            // Every price is formatted with the yen string from resources, whatever its kind; only
            // the matching branches below use the result.
            price_placeholder = String.format(Locale.JAPAN, "%s",
                    RangerNaviStatic.GetYen(teikiPrice.getPriceOneway(), context.getResources()
                    .getString(R.string.ranger_navi_total_search_yen),""));
            // A price fills a cell only when both its kind and its index equal the line's index
            // for that duration; if several prices match, the last one in the list wins.
            if(PriceKind.TEIKI1.getValue().equals(teikiPrice.kind)&& teikiPrice.index == teiki1Index){
                // 定期情報（１ヶ月）の料金表示
                holder.txt_teiki1_cost.setText(price_placeholder);
            }else if(PriceKind.TEIKI3.getValue().equals(teikiPrice.kind)&& teikiPrice.index == teiki3Index){
                // 定期情報（３ヶ月）の料金表示
                holder.txt_teiki3_cost.setText(price_placeholder);
            }else if(PriceKind.TEIKI6.getValue().equals(teikiPrice.kind)&& teikiPrice.index == teiki6Index){
                // 定期情報（6ヶ月）の料金表示
                holder.txt_teiki6_cost.setText(price_placeholder);
            }else if(PriceKind.TEIKI12.getValue().equals(teikiPrice.kind)&& teikiPrice.index == teiki12Index){
                // 定期情報（12ヶ月）の料金表示
                holder.txt_teiki12_cost.setText(price_placeholder);
            }
        }
        // An index of 0 marks a duration that has no pass price on this line.
        if(teiki1Index == 0){
            // １ヶ月の定期情報が存在しない場合
            holder.teiki1_container.setVisibility(View.GONE);
        }else{
            // １ヶ月の定期情報が存在する場合
            holder.teiki1_container.setVisibility(View.VISIBLE);
        }

        if(teiki3Index == 0){
            // ３ヶ月の定期情報が存在しない場合
            holder.teiki3_container.setVisibility(View.GONE);
        }else{
            // ３ヶ月の定期情報が存在する場合
            holder.teiki3_container.setVisibility(View.VISIBLE);
        }

        if(teiki6Index == 0){
            // ６ヶ月の定期情報が存在しない場合
            holder.teiki6_container.setVisibility(View.GONE);
        }else{
            // ６ヶ月の定期情報が存在する場合
            holder.teiki6_container.setVisibility(View.VISIBLE);
        }

        if(teiki12Index == 0){
            // １２ヶ月の定期情報が存在しない場合
            holder.teiki12_container.setVisibility(View.GONE);
        }else{
            // １２ヶ月の定期情報が存在する場合
            holder.teiki12_container.setVisibility(View.VISIBLE);
        }

        // Visibility is set both ways because a recycled row may have been hidden while showing an
        // earlier section.
        if(teiki1Index == 0 && teiki3Index == 0 && teiki6Index == 0 && teiki12Index == 0){
            // 定期情報が存在しない場合
            holder.parent_container.setVisibility(View.GONE);
        }else{
            holder.parent_container.setVisibility(View.VISIBLE);
        }
        return view;
    }

    public class ViewHolder {
        // 区間名の設定先Textview
        public TextView txt_section;
        // 行全体のレイアウト
        public View parent_container;
        // 定期券１カ月のレイアウト
        public View teiki1_container;
        // 定期券１カ月の金額
        public TextView txt_teiki1_cost;
        // 定期券３カ月のレイアウト
        public View teiki3_container;
        // 定期券３カ月の金額
        public TextView txt_teiki3_cost;
        // 定期券６カ月のレイアウト
        public View teiki6_container;
        // 定期券６カ月の金額
        public TextView txt_teiki6_cost;
        // 定期券１２カ月のレイアウト
        public View teiki12_container;
        // 定期券１２カ月の金額
        public TextView txt_teiki12_cost;
    }
}
