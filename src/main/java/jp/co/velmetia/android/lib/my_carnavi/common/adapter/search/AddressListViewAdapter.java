/*
 * Builds address selection rows of three kinds, chosen by each item's row type: a no-data row, a
 * type 1 row and a type 2 row, each with its own layout. Every call inflates a new view and
 * ignores the recycled one. It then sets an alternating background by position and writes the text
 * into the layout's text view.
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
import jp.co.velmetia.android.lib.my_carnavi.data.search.AddressListViewItem;

/**
 * 住所検索　市区町村選択　都道府県選択リストアダプタクラス
 */
public class AddressListViewAdapter extends BaseAdapter{

    Context mContext;
    Handler mHandler;
    private LayoutInflater mLayoutInflater;

    /**
     * Row type values matched against each item's getRowType in getView; each value selects a
     * different layout.
     */
    public final static int ROW_TYPE_NO_DATA = 0; // データなし
    public final static int ROW_TYPE_ADDRESS_TYPE_1 = 1;
    public final static int ROW_TYPE_ADDRESS_TYPE_2 = 2;

    private ArrayList<AddressListViewItem> mAddressListViewItem;

    public AddressListViewAdapter(Context context, ArrayList<AddressListViewItem> addressListViewItem, Handler handler) {
        mContext = context;
        mAddressListViewItem = addressListViewItem;
        mHandler = handler;
        mLayoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return mAddressListViewItem.size();
    }

    @Override
    public AddressListViewItem getItem(int position) {
        return mAddressListViewItem.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids come from the item's row id rather than from its position.
        return mAddressListViewItem.get(position).getRowId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        
        int layoutType = mAddressListViewItem.get(position).getRowType();

        switch (layoutType) {
            // The no-data row shows the fixed search_no_data message and ignores the item's own
            // value.
            case ROW_TYPE_NO_DATA: // データなし
                convertView = mLayoutInflater.inflate(R.layout.listview_no_data, parent, false);
                
                // 交互色もつける
                if ((position % 2) == 1) {
                    // Odd positions get the plain selector and even positions the gray one, so
                    // rows 0, 1 and 2 are gray, plain and gray; the same rule is repeated for
                    // every row type.
                    convertView.setBackgroundResource(R.drawable.listview_selector);
                } else {
                    convertView.setBackgroundResource(R.drawable.listview_selector_gray);
                }

                TextView dataTextView = (TextView) convertView.findViewById(R.id.textView);
                // タイトルテキスト設定
                dataTextView.setText(mContext.getString(R.string.search_no_data));
                break;
            case ROW_TYPE_ADDRESS_TYPE_1:
                convertView = mLayoutInflater.inflate(R.layout.listview_search_address_type1, parent, false);

                // 交互色もつける
                if ((position % 2) == 1) {
                    convertView.setBackgroundResource(R.drawable.listview_selector);
                } else {
                    convertView.setBackgroundResource(R.drawable.listview_selector_gray);
                }

                TextView dataTextView1 = (TextView) convertView.findViewById(R.id.textView);
                // Type 1 rows write the item's print value into the view whose id is textView.
                dataTextView1.setText(mAddressListViewItem.get(position).getPrintValue());
                break;
            case ROW_TYPE_ADDRESS_TYPE_2:
                convertView = mLayoutInflater.inflate(R.layout.listview_search_address_type2, parent, false);

                // 交互色もつける
                if ((position % 2) == 1) {
                    convertView.setBackgroundResource(R.drawable.listview_selector);
                } else {
                    convertView.setBackgroundResource(R.drawable.listview_selector_gray);
                }

                // Type 2 rows use groupTextView instead of textView, so their layout must define
                // that id.
                TextView groupTextView = (TextView) convertView.findViewById(R.id.groupTextView);
                groupTextView.setText(mAddressListViewItem.get(position).getPrintValue());
                break;
        }
        
        // A row type outside 0 to 2 matches no case, so the incoming convertView is returned as it
        // was, possibly null.
        return convertView;
        

    }

}
