/*
 * Builds a list of search candidates from a caller-owned list of SearchMainListViewItem. Candidate
 * rows show the item's value text with an optional checkbox; no-data rows show a placeholder
 * layout. Each getView call inflates a new row and ignores convertView. Checked state is written
 * back into the items, so the caller reads selections from its own list.
 */
package jp.co.velmetia.android.lib.my_carnavi.common.adapter.search;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import java.util.ArrayList;

import jp.co.velmetia.android.lib.my_carnavi.R;
import jp.co.velmetia.android.lib.my_carnavi.data.search.SearchMainListViewItem;

public class SearchMainListViewAdapter extends BaseAdapter {

	public static final int ROW_TYPE_NO_DATA = 0;
	public static final int ROW_TYPE_LIST = 1;
	public static final int ROW_TYPE_NO_DATA_LIST = 5;
	public static final int ROW_TYPE_NO_DATA_SPOT = 6;
	public static final int ROW_TYPE_NO_DATA_ROUTE = 7;

	Context mContext;

	private ArrayList<SearchMainListViewItem> mSearchListViewItem;
	Handler mHandler;

	private LayoutInflater mLayoutInflater;

	public SearchMainListViewAdapter(Context context, ArrayList<SearchMainListViewItem> searchListViewItem,
			Handler handler) {
		super();
		mContext = context;
		mSearchListViewItem = searchListViewItem;
		mHandler = handler;
		mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return mSearchListViewItem.size();
	}

	@Override
	public SearchMainListViewItem getItem(int position) {
		return mSearchListViewItem.get(position);
	}

	@Override
	public long getItemId(int position) {
		return mSearchListViewItem.get(position).getRowId();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final int positionTemp = position;
		int rowType = mSearchListViewItem.get(positionTemp).getRowType();

		// Any row type not handled below returns the convertView passed in, unchanged.
		switch (rowType) {
		case ROW_TYPE_LIST: {

			// Inflated fresh on each call, so the checked-change listener below belongs to this
			// row alone.
			convertView = mLayoutInflater.inflate(R.layout.listview_search, parent, false);

			// Odd positions get listview_selector and even ones the gray variant; position 0 is
			// gray.
			if (positionTemp % 2 == 1) {
				convertView.setBackgroundResource(R.drawable.listview_selector);
			} else {
				convertView.setBackgroundResource(R.drawable.listview_selector_gray);
			}

			// 検索候補
			TextView textView = (TextView) convertView.findViewById(R.id.textView);
			textView.setText(mSearchListViewItem.get(positionTemp).getDataValue());

			CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.chkBoxSearch);
			// Unlike HistoryListViewAdapter, hiding the checkbox leaves the item's checked flag as
			// it was.
			if (mSearchListViewItem.get(positionTemp).getVisibility()) {
				checkBox.setVisibility(View.VISIBLE);
			} else {
				checkBox.setVisibility(View.GONE);
			}
			// Seeded before the listener is attached, so this setChecked does not write back into
			// the item.
			checkBox.setChecked(mSearchListViewItem.get(positionTemp).getChecked());
			checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton button, boolean isChecked) {
					mSearchListViewItem.get(positionTemp).setChecked(isChecked);
				}
			});
		}
			break;

		case ROW_TYPE_NO_DATA:
		case ROW_TYPE_NO_DATA_LIST:
		case ROW_TYPE_NO_DATA_SPOT:
		case ROW_TYPE_NO_DATA_ROUTE: {

			// No text is set for any of the four no-data types, so each shows whatever the
			// inflated layout holds. Only the background alternates.
			convertView = mLayoutInflater.inflate(R.layout.listview_no_data, parent, false);

			if (positionTemp % 2 == 1) {
				convertView.setBackgroundResource(R.drawable.listview_selector);
			} else {
				convertView.setBackgroundResource(R.drawable.listview_selector_gray);
			}

		}
			break;
		}

		return convertView;

	}
}
