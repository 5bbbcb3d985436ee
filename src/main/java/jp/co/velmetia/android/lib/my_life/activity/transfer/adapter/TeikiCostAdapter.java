/*
 * Shows a single commuter-pass price per train section, for the duration chosen by teikiCostType:
 * 0 for one month, 1 for three months and 2 for six months. getView hides every section whose type
 * is not train. It labels a train section from the price span that starts at it, and fills the
 * cost cell from the price whose kind and index match the chosen duration. The row count is the
 * size passed in, while dataSize counts only the prices of the chosen kind.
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

public class TeikiCostAdapter extends BaseAdapter {
    // Context
    protected Context context;
    private ArrayList<Price> data;
    /**
     * Reset on each getView call to the holder of the row being drawn.
     */
    private ViewHolder holder;
    private Route.Point[] points;
    private Line[] lines;
    private int size;
    /**
     * Selects the duration: 0, 1 or 2 choose one, three or six months, and any other value leaves
     * every cost empty.
     */
    private int teikiCostType;

    public TeikiCostAdapter(Context context, ArrayList<Price> teikiPriceArray, Line[] lines, Route.Point[] points, int size, int teikiCostType){
        super();
        this.context = context;
        this.points = points;
        this.lines = lines;
        this.data = teikiPriceArray;
        this.size = size;
        this.teikiCostType = teikiCostType;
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
    public Object getItem(int position) {
        // Indexes the price list by row position, although rows follow the lines array.
        return data.get(position);
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent){
        if(view == null) {
            // LayoutInflaterを取得して、レイアウトをマッピング
            view = LayoutInflater.from(context).inflate(R.layout.teiki_main_data_item, null);

            // viewHolderにマッピングした各Viewを格納
            holder = new ViewHolder();
            holder.relativeLayout = view.findViewById(R.id.rel_parent_container);
            holder.txtTitle = (TextView) view.findViewById(R.id.txt_teiki_main_title);
            holder.txtCost = (TextView) view.findViewById(R.id.txt_teiki_main_const);

            view.setTag(holder);
        }else{
            holder = (ViewHolder) view.getTag();
        }

        // Position p is line index p + 1 in the price spans, and lines needs an entry for every
        // position below size.
        Line line = lines[position];
        // Only train sections are shown; any other type, walking included, hides the row and
        // returns.
        if ("train".equals(line.getType())) {
            // 定期情報のインデックス
            int teiki1Index = line.teiki1Index;
            int teiki3Index = line.teiki3Index;
            int teiki6Index = line.teiki6Index;


            StringBuilder builder = new StringBuilder();
            for(Price teikiPrice: data){
                // Prices with a 0 bound carry no span and are skipped.
                if (teikiPrice.fromLineIndex == 0 || teikiPrice.toLineIndex == 0){
                    continue;
                }
                if (teikiPrice.fromLineIndex <= position + 1 && teikiPrice.toLineIndex >= position + 1) {
                    if(teikiPrice.fromLineIndex == (position +1)) {
                        builder.append(points[position].station.name).append("↔")
                                .append(points[teikiPrice.toLineIndex].station.name);
                        holder.txtTitle.setText(builder.toString());
                        break;
                    }else{
                        // 定期情報の区間の途中から始まる区間は表示しない
                        holder.relativeLayout.setVisibility(View.GONE);
                        return view;
                    }
                }
            }

            String price_placeholder;
            // Cleared first so that a recycled row never shows the previous section's cost.
            holder.txtCost.setText("");
            for(Price teikiPrice: data){
                price_placeholder = String.format(Locale.JAPAN, "%s",
                        RangerNaviStatic.GetYen(teikiPrice.getPriceOneway(), context.getResources()
                                .getString(R.string.ranger_navi_total_search_yen),""));
                // txtCost changes only when the kind and index match the selected type. If nothing
                // matches, it stays empty.
                if(PriceKind.TEIKI1.getValue().equals(teikiPrice.kind)&& teikiPrice.index == teiki1Index
                        && teikiCostType == 0){
                    // 定期情報（１ヶ月）の料金表示
                    holder.txtCost.setText(price_placeholder);
                }else if(PriceKind.TEIKI3.getValue().equals(teikiPrice.kind)&& teikiPrice.index == teiki3Index
                        && teikiCostType == 1){
                    // 定期情報（３ヶ月）の料金表示
                    holder.txtCost.setText(price_placeholder);
                }else if(PriceKind.TEIKI6.getValue().equals(teikiPrice.kind)&& teikiPrice.index == teiki6Index
                        && teikiCostType == 2){
                    // 定期情報（6ヶ月）の料金表示
                    holder.txtCost.setText(price_placeholder);
                }
            }
            // Made visible again because a recycled row may have been hidden by an earlier call.
            holder.relativeLayout.setVisibility(View.VISIBLE);
            return view;
        } else {
            // 電車以外は未表示にする
            holder.relativeLayout.setVisibility(View.GONE);
            return view;
        }
    }

    /**
     * Counts the prices of each of the three kinds and returns the count for teikiCostType. For
     * example, with two one-month prices, one three-month price and teikiCostType 1, it returns 1.
     * Twelve-month prices are not counted.
     */
    private int dataSize() {
            int teiki1DataCount = 0;
            int teiki3DataCount = 0;
            int teiki6DataCount = 0;

            for ( Price teikiPrice: data) {
                if(PriceKind.TEIKI1.getValue().equals(teikiPrice.kind)){
                    teiki1DataCount++;
                }else if(PriceKind.TEIKI3.getValue().equals(teikiPrice.kind)){
                    teiki3DataCount++;
                }else if(PriceKind.TEIKI6.getValue().equals(teikiPrice.kind)){
                    teiki6DataCount++;
                }
            }

        if(teikiCostType == 0){
            return teiki1DataCount;
        } else if(teikiCostType == 1) {
            return teiki3DataCount;
        } else if(teikiCostType == 2) {
            return teiki6DataCount;
        } else {
            // Any teikiCostType other than 0, 1 or 2 gives 0.
            return 0;
        }
    }


    public class ViewHolder {
        // 区間名の設定先Textview
        TextView txtTitle;
        // 行全体のレイアウト
        View relativeLayout;
        // 定期券の金額
        TextView txtCost;
    }
}
