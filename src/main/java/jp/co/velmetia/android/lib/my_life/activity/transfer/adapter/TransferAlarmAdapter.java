/*
 * Shows a fixed list of strings as rows with a checkbox each, keeping each row's checked state in
 * a boolean array indexed by position. The first time getView inflates a row, it measures that row
 * and sizes the parent list to a whole number of row heights, capped at five. It also installs
 * this adapter's touch and item-click listeners on the parent. A row click flips that row's flag
 * and redraws; updateCheckBoxState sets a flag from outside; getCheckList hands the flags to the
 * caller. The item count is fixed when the adapter is built.
 */
package jp.co.velmetia.android.lib.my_life.activity.transfer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import jp.co.velmetia.android.lib.my_carnavi.R;

public class TransferAlarmAdapter extends BaseAdapter {

    private ArrayList<String> listData;

    /**
     * Snapshot of listData.size() taken in the constructor; getCount and the length of checkList
     * both depend on it, so items added to listData later are never shown.
     */
    private int itmeSize;

    private Context context;

    /**
     * One flag per row, indexed by position, all false at construction.
     */
    private boolean[] checkList;

    private boolean isPortrait;

    public TransferAlarmAdapter(Context context,
                                ArrayList<String> listData,
                                boolean isPortrait){
        this.isPortrait = isPortrait;

        this.itmeSize = listData.size();

        this.context = context;
        this.listData = listData;
        checkList = new boolean[itmeSize];
    }

    @Override
    public int getCount() {
        return itmeSize;
    }

    @Override
    public Object getItem(int position) {
        return listData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if(convertView == null){

            holder = new ViewHolder();
            convertView = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.alarm_select_layout,null);

            // Measuring with 0,0 means UNSPECIFIED in both directions, so getMeasuredHeight gives
            // the row's natural height, which becomes the unit for the list height.
            convertView.measure(0,0);
            ViewGroup.LayoutParams params = parent.getLayoutParams();
            // In portrait with 3 items the list is 3 rows tall; with 8 items, or in landscape with
            // any count, it is 5 rows tall and the rest scrolls.
            if(itmeSize <= 5 && isPortrait){
                params.height = convertView.getMeasuredHeight() * itmeSize;
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            }else{
                params.height = convertView.getMeasuredHeight() * 5;
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            }
            parent.setLayoutParams(params);

            // The cast needs the parent to be a ListView; these listeners are set again each time
            // a new row view is inflated.
            parent.setOnTouchListener(onTouchListener);
            ((ListView)parent).setOnItemClickListener(onItemClickListener);

            holder.stationList = (TextView)convertView.findViewById(R.id.station_name);
            holder.checkBox = (CheckBox)convertView.findViewById(R.id.btn_check_alarm);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }

        // Recycled row views still show the previous row's check mark, so the state is reapplied
        // from checkList on every bind.
        if(checkList != null)
            holder.checkBox.setChecked(checkList[position]);
        holder.stationList.setText(listData.get(position));
        return convertView;
    }

    /**
     * Re-sizes the list using the isPortrait argument rather than the constructor's value. It
     * needs a child at index 0 whose measured height is already set, such as one produced by
     * getView.
     */
    public void refreshListViewSize(ViewGroup parent, boolean isPortrait) {
        ViewGroup.LayoutParams params = parent.getLayoutParams();
        View convertView = parent.getChildAt(0);

        if(itmeSize <= 5 && isPortrait) {
            params.height = convertView.getMeasuredHeight() * itmeSize;
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        }else{
            params.height = convertView.getMeasuredHeight() * 5;
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        parent.setLayoutParams(params);
    }

    /**
     * Asks the list's parent not to intercept this gesture so the list can scroll inside a
     * scrolling container; returning false leaves the event to the list itself.
     */
    private View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            view.getParent().requestDisallowInterceptTouchEvent(true);
            return false;
        }
    };

    /**
     * Toggles the flag, sets the clicked row's checkbox through its holder, then
     * notifyDataSetChanged rebinds every row from checkList.
     */
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            ViewHolder viewHolder = (ViewHolder)view.getTag();
            checkList[position] = !checkList[position];

            viewHolder.checkBox.setChecked(checkList[position]);

            notifyDataSetChanged();
        }
    };

    public void updateCheckBoxState(int index, boolean checked){
        // Out-of-range indexes are ignored rather than thrown.
        if(checkList != null && index >= 0 && index < checkList.length){
            checkList[index] = checked;
            notifyDataSetChanged();
        }
    }

    /**
     * Returns the array itself, so a caller's writes change what the rows show on the next bind.
     */
    public boolean[] getCheckList(){ return checkList; }

    public class ViewHolder {
        TextView stationList;
        CheckBox checkBox;
    }
}
