/*
 * Builds the rows of a history list from a caller-owned list of HistoryListViewItem. Each item's
 * row type picks one of three layouts: place rows (list, spot, home), route rows, or a no-data
 * message row. getView inflates a fresh view on every call instead of reusing convertView, so each
 * row's listeners stay tied to the position it was built for. Checkbox state lives in the items
 * themselves: a visible box is seeded from its item, and its change listener writes each toggle
 * back. The caller therefore reads selections from the same list it passed in, and tapping a phone
 * number on a list row opens the dialer.
 */
package jp.co.velmetia.android.lib.my_carnavi.common.adapter.search;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import jp.co.velmetia.android.lib.DLog;
import jp.co.velmetia.android.lib.my_carnavi.R;
import jp.co.velmetia.android.lib.my_carnavi.data.search.HistoryListViewItem;
import jp.co.velmetia.android.lib.my_life.activity.transfer.RouteDataType;
import jp.co.velmetia.android.lib.my_life.activity.transfer.adapter.CustomBaseAdapter;

public class HistoryListViewAdapter extends CustomBaseAdapter {

	/**
	 * Row type codes compared against HistoryListViewItem.getRowType(). The four no-data codes (0,
	 * 5, 6, 7) share one layout and differ only in the message text.
	 */
	public static final int ROW_TYPE_NO_DATA = 0;
	public static final int ROW_TYPE_LIST = 1;
	public static final int ROW_TYPE_SPOT = 2;
	public static final int ROW_TYPE_ROUTE = 3;
	public static final int ROW_TYPE_HOME = 4;
	public static final int ROW_TYPE_NO_DATA_LIST = 5;
	public static final int ROW_TYPE_NO_DATA_SPOT = 6;
	public static final int ROW_TYPE_NO_DATA_ROUTE = 7;

	/**
	 * Kept by reference, so the caller's list and this adapter see the same items, including the
	 * checked flags written here. getCount, getItem and getItemId all index straight into it.
	 */
	private ArrayList<HistoryListViewItem> mHistoryListViewItem;
	Handler mHandler;
	private LayoutInflater mLayoutInflater;
	private boolean isStartColorGray = true;

	public HistoryListViewAdapter(Context context, ArrayList<HistoryListViewItem> historyListViewItem,
			Handler handler) {
		super(context);
		mHistoryListViewItem = historyListViewItem;
		mHandler = handler;
		mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void setStartColorGray(boolean isGray) {
		isStartColorGray = isGray;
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
		// Returns the item's own row id rather than the position, so ListView item callbacks
		// receive that id.
		return mHistoryListViewItem.get(position).getRowId();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		HistoryListViewItem listViewItem = getItem(position);

		String name = listViewItem.getTitle();
		String address = listViewItem.getAddress();

		// Final because the no-data branch compares it again to pick the message. A row type not
		// listed in the switch matches no case, and the convertView passed in is returned
		// unchanged.
		final int rowType = listViewItem.getRowType();

		switch (rowType) {
		case ROW_TYPE_LIST:
			// A new row is inflated each time and convertView is dropped, so nothing set on a
			// previously shown row can carry over into this one.
			convertView = mLayoutInflater.inflate(R.layout.listview_search_history_list, parent, false);
			TextView nameTextView = (TextView) convertView.findViewById(R.id.nameTextView);
			TextView txtView_name_other = (TextView) convertView.findViewById(R.id.txtView_name_other);	
			TextView addressTextView = (TextView) convertView.findViewById(R.id.addressTextView);
			TextView telTextView = (TextView) convertView.findViewById(R.id.telTextView);

			nameTextView.setText(listViewItem.getTitle());
			// The title goes into both name views; the title/address comparison further down
			// decides which one is shown.
			txtView_name_other.setText(listViewItem.getTitle());
			addressTextView.setText(listViewItem.getAddress());

			telTextView.setText(listViewItem.getTel());
			telTextView.setOnClickListener(onTelClickListener);
			CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.chkBoxSearch);
			// When the item's visibility flag is off, its checked flag is cleared too, so a row
			// whose checkbox is hidden never stays selected.
			if (listViewItem.getVisibility()) {
				checkBox.setChecked(listViewItem.getChecked());
				checkBox.setVisibility(View.VISIBLE);
			} else {
				listViewItem.setChecked(false);
				checkBox.setChecked(false);
				checkBox.setVisibility(View.GONE);
			}
			// Tapping the container toggles the box at child index 0 to the opposite of the item's
			// stored state. That setChecked fires the change listener below, which stores the new
			// value. Taps are ignored while the box is hidden.
			convertView.findViewById(R.id.checkboxContainer).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					CheckBox boxContainer = (CheckBox) ((ViewGroup) v).getChildAt(0);
					if (boxContainer != null && boxContainer.getVisibility() == View.VISIBLE) {
						boxContainer.setChecked(!listViewItem.getChecked());
					}
				}
			});
            
			// Attached only after the initial setChecked above, so seeding the box from the item
			// does not trigger a write-back. From here on, every toggle is copied into the item at
			// this position.
			checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton button, boolean isChecked) {
					mHistoryListViewItem.get(position).setChecked(isChecked);
				}
			});

			// When the title equals the address (for example, both "Shibuya"), only
			// txtView_name_other is shown and the phone line is removed. Otherwise the name,
			// address and phone lines are all shown.
			if (name.equals(address)) {
				nameTextView.setVisibility(View.INVISIBLE);
				txtView_name_other.setVisibility(View.VISIBLE);
				addressTextView.setVisibility(View.INVISIBLE);
				telTextView.setVisibility(View.GONE);
			} else {
				nameTextView.setVisibility(View.VISIBLE);
				txtView_name_other.setVisibility(View.INVISIBLE);
				addressTextView.setVisibility(View.VISIBLE);
				telTextView.setVisibility(View.VISIBLE);
			}
            
			break;
		case ROW_TYPE_NO_DATA:
		case ROW_TYPE_NO_DATA_LIST:
		case ROW_TYPE_NO_DATA_SPOT:
		case ROW_TYPE_NO_DATA_ROUTE:
			convertView = mLayoutInflater.inflate(R.layout.listview_no_data, parent, false);
			convertView.setBackgroundResource(R.color.zeplin_nodata_background);
			TextView textView = (TextView) convertView.findViewById(R.id.textView);
			if (textView != null) {
				// The list, spot and route no-data rows each get their own message, sized to the
				// text_11 dimension converted to pixels by getDimension. Plain ROW_TYPE_NO_DATA
				// keeps the layout's text size and shows the general history message.
				if (rowType == ROW_TYPE_NO_DATA_LIST) {
					textView.setText(mContext.getString(R.string.history_list_no_data));
					textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
							mContext.getResources().getDimension(R.dimen.text_11));
				} else if (rowType == ROW_TYPE_NO_DATA_SPOT) {
					textView.setText(mContext.getString(R.string.spot_no_data));
					textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
							mContext.getResources().getDimension(R.dimen.text_11));
				} else if (rowType == ROW_TYPE_NO_DATA_ROUTE) {
					textView.setText(mContext.getString(R.string.route_no_data));
					textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
							mContext.getResources().getDimension(R.dimen.text_11));
				} else {
					textView.setText(mContext.getString(R.string.history_no_data));
				}
			}
			break;
		case ROW_TYPE_SPOT:
		case ROW_TYPE_HOME:
			convertView = mLayoutInflater.inflate(R.layout.listview_search_history_list, parent, false);
			TextView spot_nameTextView = (TextView) convertView.findViewById(R.id.nameTextView);
			TextView spot_txtView_name_other = (TextView) convertView.findViewById(R.id.txtView_name_other);
			TextView spot_addressTextView = (TextView) convertView.findViewById(R.id.addressTextView);
			TextView spot_telTextView = (TextView) convertView.findViewById(R.id.telTextView);
			spot_telTextView.setOnClickListener(onTelClickListener);
			// Home rows reuse the spot layout but put the home icon to the left of the name. Spot
			// rows set all drawables to 0 to show no icon.
			if (listViewItem.getRowType() == ROW_TYPE_HOME) {
				spot_nameTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.list_section_home_icon, 0, 0, 0);
			} else {
				spot_nameTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			}

			spot_nameTextView.setText(listViewItem.getTitle());
			spot_txtView_name_other.setText(listViewItem.getTitle());
			spot_addressTextView.setText(listViewItem.getAddress());

			CheckBox spot_checkBox = (CheckBox) convertView.findViewById(R.id.chkBoxSearch);
			if (listViewItem.getVisibility()) {
				spot_checkBox.setChecked(listViewItem.getChecked());
				spot_checkBox.setVisibility(View.VISIBLE);
			} else {
				listViewItem.setChecked(false);
				spot_checkBox.setChecked(false);
				spot_checkBox.setVisibility(View.GONE);
			}
			convertView.findViewById(R.id.checkboxContainer).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					CheckBox boxContainer = (CheckBox) ((ViewGroup) v).getChildAt(0);
					if (boxContainer != null && boxContainer.getVisibility() == View.VISIBLE) {
						boxContainer.setChecked(!listViewItem.getChecked());
					}
				}
			});
            
			spot_checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton button, boolean isChecked) {
					mHistoryListViewItem.get(position).setChecked(isChecked);
				}
			});

			// Spot and home rows also collapse to the single-name line when the address is empty.
			// The phone line is set to GONE in both branches, so spot and home rows never show a
			// number.
			if (name.equals(address) || address.isEmpty()) {
				spot_nameTextView.setVisibility(View.INVISIBLE);
				spot_txtView_name_other.setVisibility(View.VISIBLE);
				spot_addressTextView.setVisibility(View.INVISIBLE);
				spot_telTextView.setVisibility(View.GONE);
			} else {
				spot_nameTextView.setVisibility(View.VISIBLE);
				spot_txtView_name_other.setVisibility(View.INVISIBLE);
				spot_addressTextView.setVisibility(View.VISIBLE);
				spot_telTextView.setVisibility(View.GONE);
			}
			break;
		case ROW_TYPE_ROUTE:
			convertView = mLayoutInflater.inflate(R.layout.listview_search_history_route, parent, false);

			ImageView trainIcon = (ImageView) convertView.findViewById(R.id.imgView_myroute_icon);
			// Compares the item's type with RouteDataType ordinals. The walk type gets the walk
			// icon, the transfer and sort types get the bus icon, and every other value gets the
			// car icon.
			if (trainIcon != null) {
				int routeType = listViewItem.getType();
				if (RouteDataType.ROUTE_TYPE_WALK.ordinal() == routeType) {
					trainIcon.setImageResource(R.drawable.route_walk_icon_history);
				} else if (RouteDataType.ROUTE_TYPE_TRANSFER.ordinal() == routeType
						|| RouteDataType.ROUTE_TYPE_ARRIVAL_TIME_SORT.ordinal() == routeType
						|| RouteDataType.ROUTE_TYPE_GUIDE_TIME_SORT.ordinal() == routeType
						|| RouteDataType.ROUTE_TYPE_CHARGE_SORT.ordinal() == routeType
						|| RouteDataType.ROUTE_TYPE_TRANSFER_SORT.ordinal() == routeType
						|| RouteDataType.ROUTE_TYPE_TRANSFER_V2.ordinal() == routeType) {
					trainIcon.setImageResource(R.drawable.route_bus_icon_history);
				} else {
					trainIcon.setImageResource(R.drawable.route_car_icon_history);
				}
			}
			TextView nmaeView = (TextView) convertView.findViewById(R.id.nameTextView);
			TextView distanceView = (TextView) convertView.findViewById(R.id.distanceTextView);
			TextView dateView = (TextView) convertView.findViewById(R.id.dateTextView);
			nmaeView.setText(listViewItem.getTitle());
			// Debug log of the item's latitude and distance.
			DLog.d("HistoryListVIew", listViewItem.getLatitude() + "  " + listViewItem.getDistance());
			distanceView.setText(listViewItem.getDistance());
			dateView.setText(listViewItem.getDate());

			CheckBox route_checkBox = (CheckBox) convertView.findViewById(R.id.chkBoxSearch);
			if (listViewItem.getVisibility()) {
				route_checkBox.setChecked(listViewItem.getChecked());
				route_checkBox.setVisibility(View.VISIBLE);
			} else {
				listViewItem.setChecked(false);
				route_checkBox.setChecked(false);
				route_checkBox.setVisibility(View.GONE);
			}
			convertView.findViewById(R.id.checkboxContainer).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					CheckBox boxContainer = (CheckBox) ((ViewGroup) v).getChildAt(0);
					if (boxContainer != null && boxContainer.getVisibility() == View.VISIBLE) {
						boxContainer.setChecked(!listViewItem.getChecked());
					}
				}
			});
            
			route_checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton button, boolean isChecked) {
					mHistoryListViewItem.get(position).setChecked(isChecked);
				}
			});
			break;
		}

		return convertView;
	}

	/**
	 * Held in a field so one listener instance serves every row. It dials only when the shown text
	 * is longer than two characters, so blank or very short numbers are ignored. ACTION_DIAL opens
	 * the dialer with the number filled in but does not place the call.
	 */
	private View.OnClickListener onTelClickListener = v -> {
		String number = (String) ((TextView) v).getText();
		if (number != null && number.length() > 2) {
			v.getContext().startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number)));
		}
	};

}
