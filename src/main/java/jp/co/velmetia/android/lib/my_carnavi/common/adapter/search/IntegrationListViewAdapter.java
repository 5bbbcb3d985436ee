/*
 * Builds the rows of an integrated search result list from a caller-owned list of
 * IntegrationListViewItem. It has layouts for store, station and more rows, TELZIP rows, bus rows
 * and a no-data row. Unlike the other two adapters, it reuses convertView: each layout is inflated
 * once, its child views are cached in a holder stored as the view's tag, and getItemViewType keeps
 * recycled views paired with rows of the same layout. A press on the more button is passed to the
 * caller's Handler as a message, and tapped phone numbers open the dialer.
 */
package jp.co.velmetia.android.lib.my_carnavi.common.adapter.search;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import jp.co.velmetia.android.lib.my_carnavi.R;
import jp.co.velmetia.android.lib.my_carnavi.common.GlobalConfig;
import jp.co.velmetia.android.lib.my_carnavi.data.search.IntegrationListViewItem;

public class IntegrationListViewAdapter extends BaseAdapter {

	/**
	 * Row type codes read from IntegrationListViewItem.getRowType(). getItemViewType folds these
	 * six codes into four layout groups.
	 */
	public static final int ROW_TYPE_NO_DATA = 0;
	public static final int ROW_TYPE_STORE = 1;
	public static final int ROW_TYPE_STATION = 2;
	public static final int ROW_TYPE_TELZIP = 3;
	public static final int ROW_TYPE_MORE = 4;
	public static final int ROW_TYPE_BUS = 5;

	int mMoreButtonPosition = -1;

	Context mContext;

	private ArrayList<IntegrationListViewItem> mIntegrationListViewItem;
	/**
	 * Receives HANDLER_SEARCH_MORE_START when the more button is pressed. It must be non-null by
	 * the time such a row is tapped, or obtainMessage throws.
	 */
	private Handler mHandler;

	private LayoutInflater mLayoutInflater;

	public IntegrationListViewAdapter(Context context, ArrayList<IntegrationListViewItem> integrationListViewItem,
			Handler handler) {
		super();
		mContext = context;
		mIntegrationListViewItem = integrationListViewItem;
		mHandler = handler;
		mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return mIntegrationListViewItem.size();
	}

	@Override
	public IntegrationListViewItem getItem(int position) {
		return mIntegrationListViewItem.get(position);
	}

	@Override
	public long getItemId(int position) {
		return mIntegrationListViewItem.get(position).getRowId();
	}

	@Override
	public int getViewTypeCount() {
		return 4;
	}

	@Override
	public int getItemViewType(int position) {
		switch (mIntegrationListViewItem.get(position).getRowType()) {
		case ROW_TYPE_STORE:
		case ROW_TYPE_STATION:
		case ROW_TYPE_MORE:
			return 0;
		case ROW_TYPE_TELZIP:
			return 1;
		case ROW_TYPE_BUS:
			return 2;
		default:
			return 3;
		}
	}

	@Override
	public View getView(final int position, View convertView,  ViewGroup parent) {

		final IntegrationListViewItem listViewItem = mIntegrationListViewItem.get(position);
		final int rowType = listViewItem.getRowType();

		switch (rowType) {
		case ROW_TYPE_STORE:
		case ROW_TYPE_STATION:
		case ROW_TYPE_MORE:
			// Inflates only when there is nothing to recycle. The findViewById lookups run once
			// and are kept in the holder, so later binds skip them.
			if (convertView == null) {
				convertView = mLayoutInflater.inflate(R.layout.listview_search_integration_store_optimization, null);
				StoreHolder holder = new StoreHolder();
				holder.name = (TextView) convertView.findViewById(R.id.nameTextView);
				holder.genre = (TextView) convertView.findViewById(R.id.genreTextView);
				holder.tel = (TextView) convertView.findViewById(R.id.telTextView);
				holder.address = (TextView) convertView.findViewById(R.id.addressTextView);
				holder.distance = (TextView) convertView.findViewById(R.id.distanceTextView);
				holder.distance2 = (TextView) convertView.findViewById(R.id.distanceTextView2);
				holder.relativeLayout = (RelativeLayout) convertView.findViewById(R.id.relativeLayout);
				holder.btnMore = (Button) convertView.findViewById(R.id.moreButton);
				convertView.setTag(holder);

			}

			StoreHolder holder = (StoreHolder) convertView.getTag();

			// Alternates backgrounds by position: odd rows get listview_selector, and even rows,
			// including the first, get the gray variant. For example, position 3 gives 3 % 2 == 1,
			// the plain selector.
			if (position % 2 == 1) {
				convertView.setBackgroundResource(R.drawable.listview_selector);
			} else {
				convertView.setBackgroundResource(R.drawable.listview_selector_gray);
			}

			// Each branch sets the visibility of both relativeLayout and btnMore, because a
			// recycled view may last have shown the other kind of row.
			if (listViewItem.getRowType() == ROW_TYPE_MORE) {
				holder.relativeLayout.setVisibility(View.GONE);
				holder.btnMore.setVisibility(View.VISIBLE);

				// The button only posts the message; what happens next is up to the Handler's
				// owner.
				holder.btnMore.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						// もっと見るボタン押下を通知
						mHandler.obtainMessage(GlobalConfig.HANDLER_SEARCH_MORE_START).sendToTarget();
					}
				});
			} else
			if (listViewItem.getRowType() == ROW_TYPE_STATION) {
				// Station rows show the genre and the second distance view, and hide the tel,
				// address and first distance views.
				holder.relativeLayout.setVisibility(View.VISIBLE);
				holder.btnMore.setVisibility(View.GONE);

				holder.genre.setVisibility(View.VISIBLE);
				holder.tel.setVisibility(View.GONE);
				holder.address.setVisibility(View.GONE);
				holder.distance.setVisibility(View.GONE);
				holder.distance2.setVisibility(View.VISIBLE);

				holder.name.setText(listViewItem.getName());
				holder.genre.setText(listViewItem.getGenre());
				holder.distance2.setText(listViewItem.getPrintDistance());
			} else {
				holder.relativeLayout.setVisibility(View.VISIBLE);
				holder.btnMore.setVisibility(View.GONE);

				boolean tempVisibility = false;

				// ジャンル
				tempVisibility = (listViewItem.getGenre() == null || listViewItem.getGenre().isEmpty()) ? false : true;
				holder.genre.setVisibility(tempVisibility ? View.VISIBLE : View.GONE);

				// 電話番号
				tempVisibility = (listViewItem.getTel() == null || listViewItem.getTel().isEmpty()) ? false : true;
				holder.tel.setVisibility(tempVisibility ? View.VISIBLE : View.GONE);

				// 住所
				tempVisibility = (listViewItem.getAddress() == null || listViewItem.getAddress().isEmpty()) ? false
						: true;
				holder.address.setVisibility(tempVisibility ? View.VISIBLE : View.GONE);

				holder.distance.setVisibility(View.VISIBLE);
				holder.distance2.setVisibility(View.GONE);

				String temp = "";

				holder.name.setText(listViewItem.getName());
				// ジャンル
				temp = (listViewItem.getGenre() == null || listViewItem.getGenre().isEmpty()) ? "" : listViewItem
						.getGenre();
				holder.genre.setText(temp);

				// 電話番号
				temp = listViewItem.getTel();
				holder.tel.setText(temp);

				// 住所
				temp = (listViewItem.getAddress() == null || listViewItem.getAddress().isEmpty()) ? ""
						: listViewItem.getAddress();
				holder.address.setText(temp);

				holder.distance.setText(listViewItem.getPrintDistance());

			}

			// Set on every row in the store group, including station and more rows, where the tel
			// view is hidden.
			holder.tel.setOnClickListener(onClickListener);

			break;
		case ROW_TYPE_TELZIP:
			if (convertView == null) {
				convertView = mLayoutInflater.inflate(R.layout.listview_search_integration_telzip, null);
				TelZipHolder telZipHolder = new TelZipHolder();
				telZipHolder.name = (TextView) convertView.findViewById(R.id.nameTextView);
				convertView.setTag(telZipHolder);

			}

			TelZipHolder telZipHolder = (TelZipHolder) convertView.getTag();

			if (position % 2 == 1) {
				convertView.setBackgroundResource(R.drawable.listview_selector);
			} else {
				convertView.setBackgroundResource(R.drawable.listview_selector_gray);
			}

			telZipHolder.name.setText(listViewItem.getName());

			break;

		case ROW_TYPE_BUS:
			if (convertView == null) {
				convertView = mLayoutInflater.inflate(R.layout.listview_search_integration_bus, null);
				BusHolder holder1 = new BusHolder();
				holder1.name = (TextView) convertView.findViewById(R.id.nameTextView);
				holder1.distance = (TextView) convertView.findViewById(R.id.distanceTextView);
				holder1.genre = (TextView) convertView.findViewById(R.id.genreTextView);
				convertView.setTag(holder1);
			}

			BusHolder holder1 = (BusHolder) convertView.getTag();

			if (position % 2 == 1) {
				convertView.setBackgroundResource(R.drawable.listview_selector);
			} else {
				convertView.setBackgroundResource(R.drawable.listview_selector_gray);
			}

			holder1.name.setText(listViewItem.getName());
			holder1.distance.setText(listViewItem.getPrintDistance());
			holder1.genre.setText(listViewItem.getGenre());

			break;

		case ROW_TYPE_NO_DATA:
			if (convertView == null) {
				convertView = mLayoutInflater.inflate(R.layout.listview_no_data, null);
				NoDataHolder noDataHolder = new NoDataHolder();
				noDataHolder.textView = (TextView) convertView.findViewById(R.id.textView);
				convertView.setTag(noDataHolder);
			}

			NoDataHolder noDataHolder = (NoDataHolder) convertView.getTag();

			// The message is rebound on every call, even for a recycled view. No-data rows get no
			// alternating background.
			noDataHolder.textView.setText(mContext.getString(R.string.search_no_data));

			break;
		}

		return convertView;
	}

	/**
	 * Shared by all rows. It acts only when the tapped view is telTextView and its text is
	 * non-empty, then opens the dialer with the number filled in without placing the call. This
	 * check is looser than the longer-than-two rule in HistoryListViewAdapter.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.telTextView) {
				String number = (String) ((TextView) v).getText();
				if (number != null && number.length() > 0) {
					v.getContext().startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number)));
				}
			}
		}
	};

	/**
	 * Holder for the store-group layout. The same fields serve store, station and more rows, which
	 * switch the views on and off by visibility.
	 */
	public static class StoreHolder {
		public TextView name;
		public TextView genre;
		public TextView tel;
		public TextView address;
		public TextView distance;
		public TextView distance2;
		public RelativeLayout relativeLayout;
		public Button btnMore;

	}

	public static class StationHolder {
		public TextView name;
		public TextView genre;
	}

	public static class MoreButtonHolder {
		public Button moreButton;
	}

	public static class TelZipHolder {
		public TextView name;
	}

	public static class BusHolder {
		public TextView name;
		public TextView distance;
		public TextView genre;
	}

	public static class NoDataHolder {
		public TextView textView;
	}

}
