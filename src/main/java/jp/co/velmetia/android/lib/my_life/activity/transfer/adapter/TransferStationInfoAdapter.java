/*
 * Backs a timetable list view whose rows are strings of the form time&destination&type, which
 * getView splits on "&" into a time, a destination and an optional parenthesised line type.
 * getClosedTimeIndex scans the same kind of list for the entry nearest a given HHmm time, stores
 * that row in midIndex and returns a scroll target. getView then paints that row orange, so the
 * index has to be computed before the rows are drawn, or the list redrawn through
 * notifyDataSetChanged afterwards.
 */
package jp.co.velmetia.android.lib.my_life.activity.transfer.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Locale;

import jp.co.velmetia.android.lib.my_carnavi.R;
import jp.co.velmetia.android.lib.my_carnavi.common.util.LogUtil;

public class TransferStationInfoAdapter extends BaseAdapter {

    // Declare Variables
    final String LOG_TAG = String.format(Locale.JAPAN, "[ Debug_%s ] ", TransferStationInfoAdapter.class.getSimpleName());
    private ArrayList<String> arrayList;
    private Context context;
    private LayoutInflater layoutInflater;
    /**
     * Row nearest the current time, set by getClosedTimeIndex and highlighted by getView; until
     * that method runs it stays 0, so row 0 is highlighted by default.
     */
    private int midIndex = 0;
    /**
     * Literal text treated as a missing line type, so a row whose third part reads "null" hides
     * the type label.
     */
    private final String nullText = "null";

    /**
     * Caches a row's child views in the view's tag so recycled rows skip the findViewById lookups.
     */
    public class ViewHolder {
        LinearLayout LinearayoutBg;
        TextView txtViewTimeTableTIme;
        TextView txtViewTimeTableDest;
        TextView txtViewLineType;
    }

    public TransferStationInfoAdapter(Context context, ArrayList<String> arrayList) {
        this.context = context;
        this.arrayList = arrayList;
        layoutInflater =  (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // A null list shows as an empty list rather than failing.
        return this.arrayList == null ? 0 : this.arrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return this.arrayList == null ? 0 : this.arrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
	}

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;

        if (view == null) {
            holder = new ViewHolder();
            view = layoutInflater.inflate(R.layout.listview_item_transfer_info_v2, null);
            holder.LinearayoutBg = view.findViewById(R.id.timetable_list_item);
            holder.txtViewTimeTableTIme = view.findViewById(R.id.timetable_item_time);
            holder.txtViewTimeTableDest = view.findViewById(R.id.line_destination);
            holder.txtViewLineType = view.findViewById(R.id.line_type);
            view.setTag(holder);
        } else {
           holder = (ViewHolder) view.getTag();
        }

        String str = String.valueOf(getItem(position));
        // Recycled views keep the previous row's text and label visibility, so both are reset
        // before the new row is filled.
        holder.txtViewTimeTableTIme.setText("");
        holder.txtViewTimeTableDest.setText("");
        holder.txtViewLineType.setVisibility(View.GONE);
        if (str != null && !str.isEmpty()) {
            // For example "07:45&Tokyo&Express" gives time 07:45, destination Tokyo and label
            // (Express); any parts after the third are ignored.
            String [] strArray = str.split("&");

            // Rows with fewer than three parts show empty time and destination and no line type.
            if (strArray.length > 2) {
                String time = strArray[0];
                String dest = strArray[1];
                String type = strArray[2];

                holder.txtViewTimeTableTIme.setText(time);
                holder.txtViewTimeTableDest.setText(dest);

                if (type != null && !nullText.equals(type) && type.length() > 0) {
                    String text = "(" + type + ")";
                    holder.txtViewLineType.setVisibility(View.VISIBLE);
                    holder.txtViewLineType.setText(text);
                } else {
                    holder.txtViewLineType.setVisibility(View.GONE);
                }
            }

            // Alternate the row background
            if (position % 2 == 1) {
                holder.LinearayoutBg.setBackgroundResource(R.drawable.listview_selector);
            } else {
                holder.LinearayoutBg.setBackgroundResource(R.drawable.listview_selector_white_gray);
            }

            // Highlight the departure closest to the current time
            if (midIndex == position) {
                // Runs after the alternating background is set, so the solid colour replaces it
                // for the highlighted row only.
                holder.LinearayoutBg.setBackgroundColor(Color.rgb(255,190,40));
            }
        } else {
            holder.LinearayoutBg.setBackgroundResource(position % 2 == 1 ? R.drawable.listview_selector : R.drawable.listview_selector_white_gray);
        }

        return view;
    }

    public ArrayList<String> getArrayList() {
        return arrayList;
    }

    /**
     * Replacing the list does not redraw the view; notifyDataSetChanged has to be called
     * afterwards.
     */
    public void setArrayList(ArrayList<String> arrayList) {
        this.arrayList = arrayList;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    /**
     * Calculate closed departure time from current date time
     * @param arrayListTime timetable entries, each starting with "HH:mm&"
     * @param hhmm current time as HHmm
     * @return index of the row to scroll to, three rows above the closest departure when possible
     */
    public int getClosedTimeIndex(ArrayList<String> arrayListTime, int hhmm) {
        // Iterate over the timetable list and find the closet time.
        int minTime = Integer.MAX_VALUE;
        // Each entry needs "&" with a number before it: without "&" substring throws, and
        // non-digits make parseInt throw. An empty list leaves midIndex at its previous value.
        int size = arrayListTime.size();

        // The last entry at the smallest distance becomes midIndex, and the caller gets it moved
        // up three rows when possible, e.g. midIndex 5 returns 2, while 0 to 2 are returned
        // unchanged.
        for (int i = 0; i < size; i++) {
            String listTime = arrayListTime.get(i);
            int stopIndex = listTime.indexOf("&");
            String mTime = listTime.substring(0, stopIndex);
            // "07:45" becomes 745 (HHmm); differences are taken in minutes below.
            int mIntTime = Integer.parseInt(mTime.replace(":",""));

            LogUtil.d("arrayListTime", "index : " + i
                    + ", listTime : " + listTime + "\n mTime : " + mTime + ", mIntTime : " + mIntTime
                    + ", hhmm : " + hhmm);

            // Right 24 hour time (25:20 am -> 1:20 am)
            if (mIntTime >= 2400) {
                // Hours past midnight written as 24 or more wrap around, e.g. 2520 becomes 120,
                // which is 80 minutes.
                mIntTime = mIntTime - 2400;
            }

            // Calculate the time difference
            int diff = Math.abs((mIntTime / 100 * 60 + mIntTime % 100) - (hhmm / 100 * 60 + hhmm % 100));
            // Hour*60+minute turns HHmm into minutes: 745 gives 465, and with hhmm 800 (480) the
            // diff is 15. The distance is absolute, so an earlier departure can beat a later one,
            // and <= lets a later entry win ties.
            if (diff <= minTime) {
                minTime = diff;
                // Store the mid point departure time of list view
                midIndex = i;
                LogUtil.d("arrayListTime", "midIndex : " + midIndex);
            }
        }

        // Point to top of 3 timetable
        return midIndex > 2 ? midIndex - 3 : midIndex;
    }
}
