/*
 * Turns a list of search result items into ListView rows, and the item's row type picks how each
 * row is drawn. ETC, gas station and parking rows inflate one shared layout, and bus rows inflate
 * their own. getItemViewType reports the row type itself as the view type, so the list only hands
 * getView a recycled row built by the same branch, and that row's tag holds the matching holder.
 * Every row gets a background that alternates with the position's parity and a walking-time label
 * that setWalkTime computes from the item's distance.
 */
package jp.co.velmetia.android.lib.my_carnavi.common.adapter.search;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Locale;

import jp.co.velmetia.android.lib.my_carnavi.R;
import jp.co.velmetia.android.lib.my_carnavi.data.search.SearchResultListViewItem;

public class SearchResultListViewAdapter extends BaseAdapter {
    public static final int ROW_TYPE_ETC       = 1; // 1-ETC         ETCスポット
    public static final int ROW_TYPE_GAS       = 2; // 2-GAS         ガソリンスタンド
    public static final int ROW_TYPE_PARKING   = 3; // 3-PARK        駐車場
    public static final int ROW_TYPE_BUS       = 4; // 4-BUS         バス検索結果

    /**
     * Read only in the constructor, to get the layout inflater.
     */
    Context mContext;
    Handler mHandler;
    private LayoutInflater                       mLayoutInflater;
    /**
     * Stored by reference, not copied, so every getter indexes straight into the caller's list and
     * sees any later changes to it.
     */
    private ArrayList<SearchResultListViewItem>  mSearchResultListViewItem;

    public SearchResultListViewAdapter(final Context context,
        final ArrayList<SearchResultListViewItem> searchResultListViewItem,
        final Handler handler) {
        mContext = context;
        mSearchResultListViewItem = searchResultListViewItem;
        mHandler = handler;
        // Fetched once here so getView does not look up the service on every row.
        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return mSearchResultListViewItem.size();
    }

    @Override
    public SearchResultListViewItem getItem(final int position) {
        return mSearchResultListViewItem.get(position);
    }

    @Override
    public long getItemId(final int position) {
        // The id comes from the item's own row id, not from its position, so an id stays with its
        // item when the list order changes.
        return mSearchResultListViewItem.get(position).getRowId();
    }

    /**
     * Each row type gets its own view type, so a reused row always comes from the same branch.
     */
    @Override
    public int getViewTypeCount() {
        // Returns 5: slot 0 for unknown types plus one slot for each ROW_TYPE constant from 1 to
        // 4. getItemViewType must always return a value below this.
        return ROW_TYPE_BUS + 1;
    }

    @Override
    public int getItemViewType(final int position) {
        final int type = mSearchResultListViewItem.get(position).getRowType();
        // An out-of-range type such as 7 maps to 0, which keeps the view type inside the range
        // that getViewTypeCount declares.
        return (type >= ROW_TYPE_ETC && type <= ROW_TYPE_BUS) ? type : 0;
    }

    /**
     * A reused row carries the holder of the branch for its own row type. ETC, GAS and PARKING
     * share one layout but fill different holder fields, and BUS uses BusHolder.
     */
    @Override
    public View getView(final int position, final View row, final ViewGroup parent) {
    	
    	final SearchResultListViewItem item = mSearchResultListViewItem.get(position);

        View rowview = null;
        ViewHolder holder = null;

        // The switch uses the raw row type. Type 0 from getItemViewType never reaches a holder
        // branch; it falls to default.
        int listtype = item.getRowType();
        switch (listtype) {
            case ROW_TYPE_ETC:
                // A null row means there is no recycled view. The holder caches the looked-up
                // child views in the tag so that later reuse skips findViewById.
                if (row == null) {
                    rowview = mLayoutInflater.inflate(R.layout.listview_search_result_etc, parent, false);
                    holder = new ViewHolder();
                    holder.nameTextView = (TextView) rowview.findViewById(R.id.nameTextView);
                    holder.distanceTextView = (TextView) rowview.findViewById(R.id.distanceTextView);
                    holder.timeTextView = (TextView) rowview.findViewById(R.id.timeTextView);
                    rowview.setTag(holder);
                } else {
                    rowview = row;
                    // The cast holds because the view type equals the row type, so a recycled row
                    // for this branch was tagged with a ViewHolder by this same branch.
                    holder = (ViewHolder) rowview.getTag();
                }
                // Odd positions get listview_selector and even positions get the gray variant, so
                // position 0 is gray and position 1 is plain.
                if (position % 2 == 1) {
                    rowview.setBackgroundResource(R.drawable.listview_selector);
                } else {
                    rowview.setBackgroundResource(R.drawable.listview_selector_gray);
                }
                holder.nameTextView.setText(item.getName());
                holder.distanceTextView.setText(String.valueOf(item.getPrintDistance()));
                // item.getDistance is passed as an int; the label itself is worked out in
                // setWalkTime.
                setWalkTime(holder.timeTextView, item.getDistance());
                break;
            case ROW_TYPE_GAS:
                if (row == null) {
                    rowview = mLayoutInflater.inflate(R.layout.listview_search_result_etc, parent, false);
                    holder = new ViewHolder();
                    // Unlike the ETC branch, this one also fills priceTextView and imageView,
                    // which stay null in ETC holders.
                    holder.priceTextView = (TextView) rowview.findViewById(R.id.priceTextView);
                    holder.nameTextView = (TextView) rowview.findViewById(R.id.nameTextView);
                    holder.distanceTextView = (TextView) rowview.findViewById(R.id.distanceTextView);
                    holder.imageView = (ImageView) rowview.findViewById(R.id.imageView_icon);
                    holder.timeTextView = (TextView) rowview.findViewById(R.id.timeTextView);
                    rowview.setTag(holder);
                } else {
                    rowview = row;
                    holder = (ViewHolder) rowview.getTag();
                }
                if (position % 2 == 1) {
                    // Gas rows use solid colors from resources instead of selector drawables,
                    // alternating between white on odd positions and transfer_btn_bg on even ones.
                    rowview.setBackgroundColor(rowview.getContext().getResources().getColor(R.color.white));
                } else {
                    rowview.setBackgroundColor(rowview.getContext().getResources().getColor(R.color.transfer_btn_bg));
                }
                // The price view is made invisible before its text is set, so the text is filled
                // in but not shown. A price of 0 gives "--円", and 150 gives "150円".
                holder.priceTextView.setVisibility(View.INVISIBLE);
                holder.priceTextView.setText((item.getGasPrice() == 0) ? "--円"
                    : String.valueOf(item.getGasPrice()) + "円");
                holder.nameTextView.setText(item.getName());
                holder.distanceTextView.setText(String.valueOf(item.getPrintDistance()));
                setWalkTime(holder.timeTextView, item.getDistance());

                /* ガソリン画像処理 */
                final String sBrandName = item.getGasBrandId();
                // The icon is made visible first because the final else hides it, and a recycled
                // row may still be hidden from the item it showed before.
                holder.imageView.setVisibility(View.VISIBLE);
                if ("1".equals(sBrandName)) {
                    holder.imageView.setBackgroundResource(R.drawable.near_gas_brand_2);
                } else if ("2".equals(sBrandName)) {
                    holder.imageView.setBackgroundResource(R.drawable.near_gas_brand_8);
                } else if ("6".equals(sBrandName)) {
                    holder.imageView.setBackgroundResource(R.drawable.near_gas_brand_3);
                } else if ("7".equals(sBrandName)) {
                    holder.imageView.setBackgroundResource(R.drawable.near_gas_brand_4);
                } else if ("8".equals(sBrandName)) {
                    holder.imageView.setBackgroundResource(R.drawable.near_gas_brand_5);
                } else if ("11".equals(sBrandName)) {
                    holder.imageView.setBackgroundResource(R.drawable.near_gas_brand_1);
                } else if ("12".equals(sBrandName)) {
                    holder.imageView.setBackgroundResource(R.drawable.near_gas_brand_6);
                } else if ("9".equals(sBrandName)) {
                    holder.imageView.setBackgroundResource(R.drawable.near_gas_brand_9);
                } else if ("14".equals(sBrandName)) {
                    holder.imageView.setBackgroundResource(R.drawable.near_gas_brand_14);
                } else if ("19".equals(sBrandName)) {
                    holder.imageView.setBackgroundResource(R.drawable.near_gas_brand_19);
                } else if ("20".equals(sBrandName)) {
                    holder.imageView.setBackgroundResource(R.drawable.near_gas_brand_20);
                } else {
                    // A null brand id or any id not listed above hides the icon rather than
                    // showing a default image.
                    holder.imageView.setVisibility(View.INVISIBLE);
                }
                break;
            case ROW_TYPE_PARKING:
                if (row == null) {
                    rowview = mLayoutInflater.inflate(R.layout.listview_search_result_etc, parent, false);
                    holder = new ViewHolder();
                    holder.nameTextView = (TextView) rowview.findViewById(R.id.nameTextView);
                    holder.distanceTextView = (TextView) rowview.findViewById(R.id.distanceTextView);
                    holder.imageView = (ImageView) rowview.findViewById(R.id.imageView_icon);
                    holder.timeTextView = (TextView) rowview.findViewById(R.id.timeTextView);
                    rowview.setTag(holder);
                } else {
                    rowview = row;
                    holder = (ViewHolder) rowview.getTag();
                }
                if (position % 2 == 1) {
                    rowview.setBackgroundResource(R.drawable.listview_selector);
                } else {
                    rowview.setBackgroundResource(R.drawable.listview_selector_gray);
                }
                holder.nameTextView.setText(item.getName());
                holder.distanceTextView.setText(String.valueOf(item.getPrintDistance()));
                setWalkTime(holder.timeTextView, item.getDistance());
                // 混み具合により表示変更
                holder.imageView.setVisibility(View.VISIBLE);
                // Calling equals on the literal keeps a null status safe. Null or any value other
                // than the two listed falls through to near_parking_status_2.
                String status = item.getParkingStatus();
                if ("空".equals(status)) {
                    holder.imageView.setImageResource(R.drawable.near_parking_status_3);
                } else if ("混".equals(status)) {
                    holder.imageView.setImageResource(R.drawable.near_parking_status_1);
                } else {
                    holder.imageView.setImageResource(R.drawable.near_parking_status_2);
                }
                break;
            case ROW_TYPE_BUS:
                // Bus rows use their own holder type because their layout has a genre field and no
                // icon or price.
                final BusHolder holder_bus;
                if (row == null) {
                    rowview = mLayoutInflater.inflate(R.layout.listview_search_integration_bus, parent, false);
                    holder_bus = new BusHolder();
                    holder_bus.name = (TextView) rowview.findViewById(R.id.nameTextView);
                    holder_bus.distance = (TextView) rowview.findViewById(R.id.distanceTextView);
                    holder_bus.genre = (TextView) rowview.findViewById(R.id.genreTextView);
                    holder_bus.timeTextView = (TextView) rowview.findViewById(R.id.timeTextView);
                    rowview.setTag(holder_bus);
                } else {
                    rowview = row;
                    holder_bus = (BusHolder) rowview.getTag();
                }
                if (position % 2 == 1) {
                    rowview.setBackgroundResource(R.drawable.listview_selector);
                } else {
                    rowview.setBackgroundResource(R.drawable.listview_selector_gray);
                }
                holder_bus.name.setText(item.getName());
                holder_bus.distance.setText(String.valueOf(item.getPrintDistance()));
                setWalkTime(holder_bus.timeTextView, item.getDistance());
                // Genre is set last; it has no counterpart in the other branches.
                holder_bus.genre.setText(item.getGenre());
                break;
            default:
                // The recycled row, which may be null, is returned without any binding.
                rowview = row;
                break;
        }
        return rowview;
    }

    /**
     * Does nothing when the layout has no time view, so a layout can omit timeTextView safely.
     */
    private void setWalkTime(final TextView tv, int distance) {
        if (tv == null) {
            return;
        }
        // 1万メートル以上はタイムを表示しない
        if (distance >= 10000) {
            // The text is cleared, not left as is, so a recycled row does not keep the previous
            // item's walking time.
            tv.setText("");
            return;
        }
        // 距離→分数変換
        double ws = distance / (double) 60;
        // Results that round to 0 are raised to 1, so a distance of 20 gives 0.33, which rounds to
        // 0, and the label shows 1 minute instead of 0.
        int wm = (int) Math.round(ws) > 0 ? (int) Math.round(ws) : 1;
        // Locale.JAPAN fixes the number formatting no matter what the device locale is.
        tv.setText(String.format(Locale.JAPAN, "徒歩約 %d分", wm));
    }

    /**
     * Shared by the ETC, GAS and PARKING branches. Fields that a branch does not look up stay null
     * in that branch's holders.
     */
    private class ViewHolder {
        public TextView            nameTextView;
        public TextView            distanceTextView;
        public TextView            priceTextView;
        public ImageView           imageView;
        public TextView            timeTextView;
    }

    /**
     * Only the bus branch creates this holder, and only the bus branch casts a row's tag to it.
     */
    private class BusHolder {
        public TextView            name;
        public TextView            distance;
        public TextView            genre;
        public TextView            timeTextView;
    }
}
