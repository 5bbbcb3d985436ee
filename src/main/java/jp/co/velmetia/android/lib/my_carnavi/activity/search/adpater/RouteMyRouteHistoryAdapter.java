/*
 * Shows saved "my route" entries as a route-history list. Each row has an icon chosen by route
 * type, a title, distance and date, and the row's edit button is always shown. Tapping a row
 * records the use in the user log database and sets the location data's from-page id. It then
 * either asks the handler to search a transit route again or opens the map screen through the
 * search manager. Side buttons, the item list and refreshDataSet come from RouteHistoryAdapter.
 */
package jp.co.velmetia.android.lib.my_carnavi.activity.search.adpater;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import jp.co.velmetia.android.lib.my_carnavi.R;
import jp.co.velmetia.android.lib.my_carnavi.data.map.NaviLocationData;
import jp.co.velmetia.android.lib.my_carnavi.data.search.HistoryListViewItem;
import jp.co.velmetia.android.lib.my_carnavi.manager.UserLogDataBase;
import jp.co.velmetia.android.lib.my_carnavi.manager.search.SearchManager;
import jp.co.velmetia.android.lib.my_life.activity.transfer.RouteDataType;
import jp.co.velmetia.android.lib.my_life.activity.transfer.type.MsgWhat;

/**
 * マイルートを表示するためのアダプター。<br>
 */
public class RouteMyRouteHistoryAdapter extends RouteHistoryAdapter {

	/**
	 * コンストラクタ
	 * @param context コンテキスト
	 * @param handler 発着地設定ボタン制御ハンドラ
	 * @param searchManager 地図画面遷移用の検索マネージャ
	 * @param locationData スプラッシュ画面より遷移してきたFromPageIDと画面ID
	 */
	public RouteMyRouteHistoryAdapter(
			final Context context,
			final Handler handler,
			final SearchManager searchManager,
			final NaviLocationData locationData) {
		super(context, handler, searchManager, locationData);
	}

	@Override
	protected View drawContentView(LayoutInflater inflater, View convertView, int position) {
		ViewHolder holder;
		View view = null;
		// The row layout is inflated once and its children are cached in a ViewHolder tag.
		// Recycled rows reuse it, so every field is set again below.
		if (convertView == null) {
			holder = new ViewHolder();
			view = inflater.inflate(R.layout.listview_search_history_route, null, false);
			holder.container_checkBox = (ViewGroup) view.findViewById(R.id.checkboxContainer);
			holder.img_icon = (ImageView) view.findViewById(R.id.imgView_myroute_icon);
			holder.txt_nameMain = (TextView) view.findViewById(R.id.nameTextView);
			holder.txt_distance = (TextView) view.findViewById(R.id.distanceTextView);
			holder.txt_date = (TextView) view.findViewById(R.id.dateTextView);
			view.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
			view = convertView;
		}

		HistoryListViewItem historyListViewItem = getItem(position);

		//移動手段ごとにアイコンを変化させる
		int itemCategory = historyListViewItem.getType();
		// The icon depends on the stored route type ordinal. Walking gets the walk icon, the six
		// transit or sort types get the bus icon, and any other value falls back to the car icon.
		if (RouteDataType.ROUTE_TYPE_WALK.ordinal() == itemCategory) {
			holder.img_icon.setImageResource(R.drawable.route_walk_icon_history);

		} else if (
				RouteDataType.ROUTE_TYPE_TRANSFER.ordinal() == itemCategory ||
				RouteDataType.ROUTE_TYPE_ARRIVAL_TIME_SORT.ordinal() == itemCategory ||
				RouteDataType.ROUTE_TYPE_GUIDE_TIME_SORT.ordinal() == itemCategory ||
				RouteDataType.ROUTE_TYPE_CHARGE_SORT.ordinal() == itemCategory ||
				RouteDataType.ROUTE_TYPE_TRANSFER_SORT.ordinal() == itemCategory ||
				RouteDataType.ROUTE_TYPE_TRANSFER_V2.ordinal() == itemCategory) {

			holder.img_icon.setImageResource(R.drawable.route_bus_icon_history);
		} else {
			holder.img_icon.setImageResource(R.drawable.route_car_icon_history);
		}

		//目的地名をセットする
		holder.txt_nameMain.setText(historyListViewItem.getTitle());

		// Distance and date are displayed exactly as stored on the item, with no formatting here.
		holder.txt_distance.setText(historyListViewItem.getDistance());

		holder.txt_date.setText(historyListViewItem.getDate());

		// チェックボックスは隠す
		holder.container_checkBox.setVisibility(View.GONE);
		return view;
	}

	@Override
	protected View drawSideItemView(LayoutInflater inflater, View convertView, int position) {
        // The base class builds and binds the side buttons. The edit button is then made visible
        // on every call, whether the view was inflated or recycled.
        View view = super.drawSideItemView(inflater, convertView, position);
		// 編集ボタンは表示する
		view.findViewById(R.id.btn_edit).setVisibility(View.VISIBLE);
        return view;
	}

	@Override
	protected void onItemClicked(View v, int position) {

		// スプラッシュ画面より遷移してきたFromPageID
		locationData.setFromPageId(getItem(position).getRowId());

		//log
		UserLogDataBase userLogdb = new UserLogDataBase(context);
		// One usage-log entry is written per tap, and the database is opened and closed around
		// that single write.
		userLogdb.open();
		userLogdb.createNote("actlogtime", UserLogDataBase.ID_USE_MYROUTE);
		userLogdb.close();

		HistoryListViewItem item = getItem(position);

		// Only a null element returns here. The from-page id and the log entry above have already
		// been written at this point.
		if(item == null) {
			return;
		}

		// 経路引き直し
		int type = item.getType();
		// Transit types match the same six ordinals used for the bus icon in drawContentView, so
		// both checks must be kept in sync.
		if (RouteDataType.ROUTE_TYPE_TRANSFER.ordinal() == type ||
				RouteDataType.ROUTE_TYPE_ARRIVAL_TIME_SORT.ordinal() == type ||
				RouteDataType.ROUTE_TYPE_GUIDE_TIME_SORT.ordinal() == type ||
				RouteDataType.ROUTE_TYPE_CHARGE_SORT.ordinal() == type ||
				RouteDataType.ROUTE_TYPE_TRANSFER_SORT.ordinal() == type ||
				RouteDataType.ROUTE_TYPE_TRANSFER_V2.ordinal() == type) {
			// 乗換経路は経路を再検索する
			Message msg = handler.obtainMessage();
			// The handler receives the item as obj and its route type in arg1, which it uses to
			// search the route again.
			msg.what = MsgWhat.MULTI_TOTAL_ROUTE_REQUEST.ordinal();
			msg.obj = item;
			msg.arg1 = type;
			handler.sendMessage(msg);
		} else {
			// 地図画面に遷移
			Intent intent = searchManager.onMoveMap(90203, item.getTitle(),
					item.getAddress(), item.getLatitude(), item.getLongitude(), item.getMpoiId(), item.getType(),
					locationData.copyByValue());
			// Every non-transit type opens the map screen directly. The Intent is built by
			// SearchManager.onMoveMap from the item's title, address, coordinates, POI id and
			// type, together with the result of locationData.copyByValue().
			context.startActivity(intent);
		}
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

	private static class ViewHolder {
		/**
		 * This container is always hidden, since my-route rows show no checkbox.
		 */
		private ViewGroup container_checkBox;
		private ImageView img_icon;
		private TextView txt_nameMain;
		private TextView txt_distance;
		private TextView txt_date;
	}
}
