/*
 * Renders route search history rows and opens the map for a tapped row. drawContentView builds or
 * reuses a row view, fills it from the inherited mHistoryListViewItem list, and wires the phone
 * text to the inherited onTelClickListener. getCount, getItem and getItemId read that same list by
 * position. onItemClicked passes the chosen item's fields, together with the result of
 * locationData.copyByValue(), to searchManager.onMoveMap and starts the Intent it returns.
 */
package jp.co.velmetia.android.lib.my_carnavi.activity.search.adpater;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import jp.co.velmetia.android.lib.my_carnavi.R;
import jp.co.velmetia.android.lib.my_carnavi.data.map.NaviLocationData;
import jp.co.velmetia.android.lib.my_carnavi.data.search.HistoryListViewItem;
import jp.co.velmetia.android.lib.my_carnavi.manager.search.SearchManager;

public class RouteSearchHistoryAdapter extends RouteHistoryAdapter {

    /**
     * Keeps the row's child views in the row's tag, so a recycled row skips the findViewById
     * lookups.
     */
    private static class ViewHolder {
        private TextView txt_nameMain;
        private TextView txt_nameSub;
        private TextView txt_address;
        private TextView txt_tel;
        private ViewGroup container_checkBox;
        private ViewGroup container_textBox;
    }

    public RouteSearchHistoryAdapter(Context context, Handler handler, SearchManager searchManager,
                                     NaviLocationData locationData) {
        super(context, handler, searchManager, locationData);
    }

    @Override
    protected View drawContentView(LayoutInflater inflater, View convertView, int position) {
        RouteSearchHistoryAdapter.ViewHolder holder;
        View view = convertView;

        if(view == null) {
            holder = new RouteSearchHistoryAdapter.ViewHolder();
            view = inflater.inflate(R.layout.listview_search_history_list, null, false);

            holder.container_checkBox = (ViewGroup) view.findViewById(R.id.checkboxContainer);
            holder.container_textBox = (ViewGroup) view.findViewById(R.id.container_textBox);
            holder.txt_nameMain = (TextView) view.findViewById(R.id.nameTextView);
            holder.txt_nameSub = (TextView) view.findViewById(R.id.txtView_name_other);
            holder.txt_address = (TextView) view.findViewById(R.id.addressTextView);
            holder.txt_tel = (TextView) view.findViewById(R.id.telTextView);

            view.setTag(holder);
        }else{
            // A reused convertView must have been inflated by this method, because its tag is cast
            // to this ViewHolder.
            holder = (RouteSearchHistoryAdapter.ViewHolder)view.getTag();
        }

        HistoryListViewItem data = getItem(position);
        String title = data.getTitle();
        String address = data.getAddress();
        String tel = data.getTel();

        holder.txt_nameMain.setText(title);
        holder.txt_nameSub.setText(title);
        holder.txt_address.setText(address);
        holder.txt_tel.setText(tel);
        holder.txt_tel.setOnClickListener(onTelClickListener);
        // Check boxes are hidden on every row this adapter draws.
        holder.container_checkBox.setVisibility(View.GONE);

        // When the title and address are the same text, for example both "Tokyo Station", the text
        // box is hidden and the text shows once in txt_nameSub. Otherwise the box with address and
        // phone shows and the sub name is hidden. Both branches set both views because the row may
        // be a recycled one left in the other state.
        if (title.equals(address)) {
            holder.container_textBox.setVisibility(View.GONE);
            holder.txt_nameSub.setVisibility(View.VISIBLE);
        } else {
            holder.container_textBox.setVisibility(View.VISIBLE);
            holder.txt_nameSub.setVisibility(View.GONE);
        }

        return view;
    }

    @Override
    public int getCount() {
        return mHistoryListViewItem.size();
    }

    @Override
    public HistoryListViewItem getItem(int position) {
        return mHistoryListViewItem.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is only the position, so it does not stay with an item when the list changes.
        return position;
    }

    @Override
    protected void onItemClicked(View view, int position) {
        Intent intent = searchManager.onMoveMap(90201,
                getItem(position).getTitle(),
                getItem(position).getAddress(),
                getItem(position).getTel(),
                getItem(position).getMpoi(),
                getItem(position).getMpoiId(),
                getItem(position).getLatitude(),
                getItem(position).getLongitude(),
                locationData.copyByValue());

        intent.putExtra("EXTRA_FROM_MAP", false);
        context.startActivity(intent);
    }

}
