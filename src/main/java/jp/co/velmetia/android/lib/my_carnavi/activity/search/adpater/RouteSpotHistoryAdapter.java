/*
 * Renders the user's saved spot history rows, with a home icon on the home row and an edit button
 * in each side view, and opens the map for a tapped spot. drawContentView builds or reuses a row
 * and fills it from the inherited mHistoryListViewItem list, which getCount, getItem and getItemId
 * also read by position. onItemClicked first writes a usage log entry to UserLogDataBase. It then
 * passes the item's fields and the result of locationData.copyByValue() to searchManager.onMoveMap
 * and starts the Intent it returns.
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
import jp.co.velmetia.android.lib.my_carnavi.manager.UserLogDataBase;
import jp.co.velmetia.android.lib.my_carnavi.manager.search.SearchManager;

public class RouteSpotHistoryAdapter extends RouteHistoryAdapter {

    /**
     * Keeps the row's child views in the row's tag so recycled rows skip the findViewById lookups;
     * a reused convertView must carry this ViewHolder.
     */
    private static class ViewHolder {
        private TextView txt_nameMain;
        private TextView txt_nameSub;
        private TextView txt_address;
        private TextView txt_tel;
        private ViewGroup container_checkBox;
        private ViewGroup container_textBox;
    }

    public RouteSpotHistoryAdapter(Context context, Handler handler, SearchManager searchManager,
                                   NaviLocationData locationData) {
        super(context, handler, searchManager, locationData);
    }

    @Override
    protected View drawContentView(LayoutInflater inflater, View convertView, int position) {
        ViewHolder holder;
        View view = convertView;

        if(view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.listview_search_history_list, null, false);

            holder.container_checkBox = (ViewGroup) view.findViewById(R.id.checkboxContainer);
            holder.container_textBox = (ViewGroup) view.findViewById(R.id.container_textBox);
            holder.txt_nameMain = (TextView) view.findViewById(R.id.nameTextView);
            holder.txt_nameSub = (TextView) view.findViewById(R.id.txtView_name_other);
            holder.txt_address = (TextView) view.findViewById(R.id.addressTextView);
            holder.txt_tel = (TextView) view.findViewById(R.id.telTextView);

            view.setTag(holder);
        }else{
            holder = (ViewHolder)view.getTag();
        }

        HistoryListViewItem data = getItem(position);
        String title = data.getTitle();
        String address = data.getAddress();

        // 自宅の行にはアイコンを付ける
        if (data.getRowType() == ROW_TYPE_HOME) {
            holder.txt_nameMain.setCompoundDrawablesWithIntrinsicBounds(R.drawable.list_section_home_icon, 0, 0, 0);
        } else {
            // Clears any icon left over from a home row, since the view may be recycled.
            holder.txt_nameMain.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
        holder.txt_nameMain.setText(title);
        holder.txt_nameSub.setText(title);
        holder.txt_address.setText(address);

        // When the title and address match, for example both "Shibuya", the text box is hidden and
        // the text shows once in txt_nameSub. Otherwise the address box shows and the sub name is
        // hidden.
        if (title.equals(address)) {
            holder.container_textBox.setVisibility(View.GONE);
            holder.txt_nameSub.setVisibility(View.VISIBLE);
        } else {
            holder.container_textBox.setVisibility(View.VISIBLE);
            holder.txt_nameSub.setVisibility(View.GONE);
        }
        holder.container_checkBox.setVisibility(View.GONE);
        // The phone number is never shown for spots, and no click listener is set on it.
        holder.txt_tel.setVisibility(View.GONE);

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
        return position;
    }

    @Override
    protected void onItemClicked(View view, int position) {
        // On each tap the log is opened, written with one entry and closed again, all before the
        // map is opened.
        UserLogDataBase userLogDataBase = new UserLogDataBase(context);
        userLogDataBase.open();
        userLogDataBase.createNote(
            "actlogtime",
            UserLogDataBase.ID_USE_MYSPOT);
        userLogDataBase.close();

        Intent intent = searchManager.onMoveMap(90202,
                getItem(position).getTitle(),
                getItem(position).getAddress(),
                getItem(position).getTel(),
                0,
                getItem(position).getMpoiId(),
                getItem(position).getLatitude(),
                getItem(position).getLongitude(),
                locationData.copyByValue());
        intent.putExtra("EXTRA_FROM_MAP", false);
        context.startActivity(intent);
    }

    @Override
    protected View drawSideItemView(LayoutInflater inflater, View convertView, int position) {
        // Starts from the side view the superclass builds and only makes its edit button visible.
        View itemView = super.drawSideItemView(inflater, convertView, position);
        itemView.findViewById(R.id.btn_edit).setVisibility(View.VISIBLE);
        return itemView;
    }

}
