/*
 * Draws the edit and remove buttons beside each history row and turns their clicks into messages
 * on the handler given at construction. Both buttons share one listener and carry the row position
 * as their tag. The listener uses that position to fetch the row from the subclass's getItem,
 * which must return a HashMap. A remove message also records which list it came from, chosen by
 * the adapter's concrete type.
 */
package jp.co.velmetia.android.lib.my_life.activity.transfer.adapter;

import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import java.util.HashMap;

import jp.co.velmetia.android.lib.my_carnavi.R;
import jp.co.velmetia.android.lib.my_life.activity.transfer.type.HistoryPageID;
import jp.co.velmetia.android.lib.my_life.activity.transfer.type.MsgWhat;

/**
 * 履歴リストのサイドボタンadapter
 *
 */
public abstract class HistorySideListViewAdapter extends SideScrollAdapter {

	private static class SideHolder {
		private Button btn_edit;
		private Button btn_remove;
	}

	/**
	 * A single listener serves both buttons on every row. It tells them apart by view id and finds
	 * the row through the Integer tag set in drawSideItemView.
	 */
	private View.OnClickListener onSideButtonClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// サイドボタンのクリックリスナー
			int position = (Integer) v.getTag();
			int id = v.getId();

			// The subclass's getItem must return a HashMap, or this cast throws
			// ClassCastException.
			HashMap obj = (HashMap) getItem(position);
			if (R.id.btn_edit == id) {
				// 編集ボタンクリック
				mainHandler.obtainMessage(MsgWhat.HISTORY_EDIT.ordinal(), obj)
						.sendToTarget();
			} else if (R.id.btn_remove == id) {
				// 削除ボタンクリック
				int pageId = -1;
				// The first matching type sets the page id. An adapter of none of these types
				// sends -1 in arg1.
				if (HistorySideListViewAdapter.this instanceof HistoryListViewAdapter) {
					// 経路
					pageId = HistoryPageID.ROUTE.ordinal();
				} else if (HistorySideListViewAdapter.this instanceof MyRouteListViewAdapter) {
					// マイルート
					pageId = HistoryPageID.MY_ROUTE.ordinal();
				} else if (HistorySideListViewAdapter.this instanceof MyClipListViewAdapter) {
					// マイクリップ
					pageId = HistoryPageID.MY_CLIP.ordinal();
				}

				// Delete carries the row map in obj and the page id in arg1, while edit carries
				// only the map.
				Message msg = new Message();
				msg.what = MsgWhat.HISTORY_DELETE.ordinal();
				msg.obj = obj;
				msg.arg1 = pageId;
				mainHandler.sendMessage(msg);
			}
		}
	};

	/** 画面更新用ハンドラ */
	protected Handler mainHandler;

	/**
	 * コンストラクタ
	 * 
	 * @param mainHandler
	 *            画面更新用ハンドラ
	 */
	public HistorySideListViewAdapter(Handler mainHandler) {
		this.mainHandler = mainHandler;
	}

	@Override
	protected View drawSideItemView(LayoutInflater inflater, View convertView,
			int pos) {
		SideHolder holder;

		View view;
		if (convertView == null) {
			holder = new SideHolder();

			view = inflater.inflate(R.layout.item_history_side_button, null);
			holder.btn_edit = (Button) view.findViewById(R.id.btn_edit);
			holder.btn_remove = (Button) view.findViewById(R.id.btn_remove);

			view.setTag(holder);
		} else {
			view = convertView;
			holder = (SideHolder) view.getTag();
		}

		// Listeners and tags are set on every call, not only on inflation, so a recycled side view
		// always reports its current position.
		holder.btn_edit.setOnClickListener(onSideButtonClickListener);
		holder.btn_remove.setOnClickListener(onSideButtonClickListener);

		holder.btn_edit.setTag(Integer.valueOf(pos));
		holder.btn_remove.setTag(Integer.valueOf(pos));

		return view;
	}

}
