/*
 * Serves as the abstract base for route-history lists built on SideScrollAdapter, where each row
 * has a content view and side buttons for edit and remove. It owns the history item list, and
 * refreshDataSet replaces that list. It builds the side-button views and turns button taps into
 * Handler messages carrying the tapped item. Subclasses supply the content view and the row-click
 * behaviour, and they use the shared context, handler, search manager and location data.
 */
package jp.co.velmetia.android.lib.my_carnavi.activity.search.adpater;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;

import jp.co.velmetia.android.lib.my_carnavi.R;
import jp.co.velmetia.android.lib.my_carnavi.data.map.NaviLocationData;
import jp.co.velmetia.android.lib.my_carnavi.data.search.HistoryListViewItem;
import jp.co.velmetia.android.lib.my_carnavi.manager.search.SearchManager;
import jp.co.velmetia.android.lib.my_life.activity.transfer.adapter.SideScrollAdapter;
import jp.co.velmetia.android.lib.my_life.activity.transfer.type.MsgWhat;

/**
 * 経路検索ヒストリのリストを制御するクラス
 */
public abstract class RouteHistoryAdapter extends SideScrollAdapter {

	public static final int ROW_TYPE_LIST = 1;
	public static final int ROW_TYPE_SPOT = 2;
	public static final int ROW_TYPE_ROUTE = 3;
	public static final int ROW_TYPE_HOME = 4;

	/** ヒストリ情報 */
	protected ArrayList<HistoryListViewItem> mHistoryListViewItem = new ArrayList<>();

	/** 履歴 サイドボタン押下 */
	private View.OnClickListener onSideButtonClickListener = v -> {

		// The row is identified by the position tag that drawSideItemView sets on both buttons
		// each time it is called.
		int position = (Integer)v.getTag();
		int id = v.getId();
		if(R.id.btn_edit == id){
			Message msg = new Message();
			// Both buttons send a fresh Message to the adapter's handler, with what set to the
			// MsgWhat ordinal and obj set to the row's item. The receiver decides what to edit or
			// delete.
			msg.what = MsgWhat.HISTORY_EDIT.ordinal();
			msg.obj = getItem(position);
			this.handler.sendMessage(msg);
		}else if(R.id.btn_remove == id){
			Message msg = new Message();
			msg.what = MsgWhat.HISTORY_DELETE.ordinal();
			msg.obj = getItem(position);
			this.handler.sendMessage(msg);
		}

	};

	/** 電話番号タップ時にダイヤル画面を開く */
	protected View.OnClickListener onTelClickListener= v -> {

		// The number is read from the tapped TextView's displayed text, and the view must be a
		// TextView. Text of two characters or fewer does not open the dialer.
		String phoneNum = (String)((TextView)v).getText();
		if (phoneNum != null && phoneNum.length() > 2) {
			v.getContext().startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNum)));
		}
	};

	/** 地図画面遷移用の検索マネージャ */
	protected SearchManager searchManager;

	/** スプラッシュ画面より遷移してきたFromPageIDと画面ID */
	protected NaviLocationData locationData;

	/** コンテキスト */
	protected Context context;

	/** 発着地設定ボタン制御ハンドラ */
	protected Handler handler;

	/**
	 * コンストラクタ
	 * @param context コンテキスト
	 * @param handler 発着地設定ボタン制御ハンドラ
	 * @param searchManager 地図画面遷移用の検索マネージャ
	 * @param locationData スプラッシュ画面より遷移してきたFromPageIDと画面ID
	 */
	public RouteHistoryAdapter(Context context, Handler handler, SearchManager searchManager, NaviLocationData locationData) {
		super();
		this.searchManager = searchManager;
		this.locationData = locationData;
		this.context = context;
		this.handler = handler;
	}

	@Override
	protected View drawSideItemView(LayoutInflater inflater, View convertView, int position) {
		SideHolder holder;
		View view = null;
		if (convertView == null) {
			holder = new SideHolder();
			// The side layout is inflated once per recycled view, and its buttons are cached in a
			// SideHolder kept as the view's tag.
			view = inflater.inflate(R.layout.item_history_side_button, null);
			holder.btn_edit = (Button)view.findViewById(R.id.btn_edit);
			holder.btn_remove = (Button)view.findViewById(R.id.btn_remove);
			view.setTag(holder);
		}else{
			holder = (SideHolder) convertView.getTag();
			view = convertView;
		}
		// The listeners and position tags are set again on every call because the view may be
		// recycled for another row.
		holder.btn_edit.setOnClickListener(onSideButtonClickListener);
		holder.btn_remove.setOnClickListener(onSideButtonClickListener);
		holder.btn_edit.setTag(position);
		holder.btn_remove.setTag(position);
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

	/**
	 * 表示履歴リストのデータを更新する
	 * @param historyDataSet 履歴データ
	 */
	public void refreshDataSet(ArrayList<HistoryListViewItem> historyDataSet) {
		// Items are copied into this adapter's own list, so later changes to the caller's list are
		// not reflected until the next refresh.
		mHistoryListViewItem.clear();
		mHistoryListViewItem.addAll(historyDataSet);
		notifyDataSetChanged();
	}

	@Override
	public long getItemId(int position) {
		// Position is used as the id, so ids are not stable across refreshes.
		return position;
	}

	/** サイドボタン Holder */
	protected static class SideHolder {
		private Button btn_edit;
		private Button btn_remove;
	}
}
