/*
 * Turns a list of search items into ListView rows, and only items of row type 1 are drawn. Each
 * such row is freshly inflated from listview_search_telzip and shows the item's name, telephone
 * value and printed distance, on a background that alternates with the position's parity.
 */
package jp.co.velmetia.android.lib.my_carnavi.common.adapter.search;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import jp.co.velmetia.android.lib.my_carnavi.R;
import jp.co.velmetia.android.lib.my_carnavi.data.search.TelZipListViewItem;

public class TelZipListViewAdapter extends BaseAdapter {

    Context mContext;
    Handler mHandler;
    LayoutInflater mLayoutInflater;
    ArrayList<TelZipListViewItem> mTelZipListViewItem;
    
    public TelZipListViewAdapter(final Context context, final ArrayList<TelZipListViewItem> telZipListViewItem, Handler handler)
    {
        mContext = context;
        mTelZipListViewItem = telZipListViewItem;
        mHandler = handler;
        mLayoutInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    
    @Override
    public int getCount()
    {
        return mTelZipListViewItem.size();
    }

    @Override
    public TelZipListViewItem getItem(int position)
    {
        return mTelZipListViewItem.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // The item's own row id is used, not its position.
        return mTelZipListViewItem.get(position).getRowId();
    }
    
    @Override
    public View getView(int position, View row, ViewGroup parent)
    {
        // Starts as the recycled row, so any row type other than 1 gets back the passed-in view,
        // possibly null, without any binding.
        View rowview = row;

        int listtype = mTelZipListViewItem.get(position).getRowType();
        
        switch (listtype)
        {
        case 1:
            // A new row is inflated on every call and the recycled row is ignored, so no holder is
            // kept and each call does its own findViewById lookups.
            rowview = mLayoutInflater.inflate(R.layout.listview_search_telzip, parent, false);
            
            // Odd positions use listview_selector and even ones the gray variant, so position 0 is
            // gray.
            if (position % 2 == 1) {
                rowview.setBackgroundResource(R.drawable.listview_selector);
            } else {
                rowview.setBackgroundResource(R.drawable.listview_selector_gray);
            }

            final TextView name       = (TextView)rowview.findViewById(R.id.nameTextView);
            final TextView tel        = (TextView)rowview.findViewById(R.id.telTextView);
            final TextView distance   = (TextView)rowview.findViewById(R.id.distanceTextView);
            
            // Each getter call indexes the list again. All three reads refer to the same item at
            // this position.
            name.setText(mTelZipListViewItem.get(position).getDataName());
            tel.setText(mTelZipListViewItem.get(position).getTel());
            // String.valueOf turns the printed distance into its plain string form, whatever its
            // type.
            distance.setText(String.valueOf(mTelZipListViewItem.get(position).getPrintDistance()));
            break;
        }
        
        return rowview;
    }
}
