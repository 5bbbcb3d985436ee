/*
 * Lists famous-spot items as rows of a SideScrollAdapter, each row with a content cell and a side
 * cell holding a remove button. The content cell shows name, address and phone. Tapping the phone
 * opens the dialer. The remove button passes a HISTORY_DELETE message carrying the item to the
 * given Handler, so that Handler decides what removal does. Tapping the row builds a map intent
 * through SearchManager with mode 90401 from the item's fields and starts it from the stored
 * context. refreshDataSet replaces the list's contents in place and notifies.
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
import jp.co.velmetia.android.lib.my_carnavi.common.Common;
import jp.co.velmetia.android.lib.my_carnavi.common.item.FamousSpotItem;
import jp.co.velmetia.android.lib.my_carnavi.data.map.NaviLocationData;
import jp.co.velmetia.android.lib.my_carnavi.manager.search.SearchManager;
import jp.co.velmetia.android.lib.my_life.activity.transfer.adapter.SideScrollAdapter;
import jp.co.velmetia.android.lib.my_life.activity.transfer.type.MsgWhat;

/**
 * 登録地アダプター
 * jp.co.velmetia.android.lib.my_life.activity.transfer.adapter.SideScrollAdapterを必ず
 *   継承すること
 */
public class FamousSpotAdapter extends SideScrollAdapter {
	private Context					context;							// ActivityのContext
	/**
	 * This is the caller's list itself, since it is assigned directly. refreshDataSet clears and
	 * refills it, so the caller sees those changes.
	 */
	private ArrayList<FamousSpotItem> data;							// 表示項目
	private SearchManager			searchManager;						// 検索マネージャクラス
	private NaviLocationData		naviLocationData;					// 経路情報
	/**
	 * It receives the remove message and is also passed to SearchManager.
	 */
	private Handler					handler			= null;

	private static class ViewHolder {
		private	TextView			txt_name;
		private	TextView			txt_address;
		private	TextView			txt_tel;
	}
	private static class SideHolder {
		private Button				btn_remove;
	}

	/** コンストラクタ */
	public FamousSpotAdapter(Context context, Handler handler, ArrayList<FamousSpotItem> data, NaviLocationData naviLocationData) {
		// The manager is built with its own new Common and the same handler.
		searchManager				= new SearchManager(context, new Common(), handler);
		this.naviLocationData		= naviLocationData;
		this.context				= context;
		this.handler				= handler;
		this.data					= data;
	}

	@Override
	public int getCount() {
		return this.data.size();
	}

	@Override
	public FamousSpotItem getItem(int position) {
		return this.data.get(position);
	}

	// scroll_cell部分の作成
	@Override
	protected View drawContentView(LayoutInflater inflater, View prvView, int position) {
		ViewHolder holder;
		View view = prvView;

		if (view == null) {
			view			= inflater.inflate(R.layout.item_famous_spot, null, false);
			holder			= new ViewHolder();

			holder.txt_address	= (TextView)view.findViewById(R.id.txt_address);
			holder.txt_name		= (TextView)view.findViewById(R.id.txt_name);
			holder.txt_tel		= (TextView)view.findViewById(R.id.txt_tel);
			view.setTag(holder);
		} else {
			holder	= (ViewHolder)view.getTag();
		}

		FamousSpotItem item	= this.getItem(position);
		// The name is always set. Address and phone are shown only when non-null and non-empty.
		holder.txt_name.setText(item.getSpotName());
		// 住所を設定(空の場合は領域を隠す)
		if (item.getSpotAddress() != null && item.getSpotAddress().length() > 0) {
			holder.txt_address.setText(item.getSpotAddress());
			holder.txt_address.setVisibility(View.VISIBLE);
		} else {
			// An empty address is made INVISIBLE and keeps its space, while an empty phone below
			// is GONE and collapses.
			holder.txt_address.setVisibility(View.INVISIBLE);
		}
		// 電話番号を設定(空の場合は領域を隠す)
		if (item.getSpotTel() != null && item.getSpotTel().length() > 0) {
			holder.txt_tel.setText(item.getSpotTel());
			holder.txt_tel.setVisibility(View.VISIBLE);
		} else {
			holder.txt_tel.setVisibility(View.GONE);
		}
		// The listener is set on every bind; it acts on the view id and the text shown at tap
		// time.
		holder.txt_tel.setOnClickListener(onTelClickListener);
		return view;
	}

	// button_content部分の作成
	@Override
	protected View drawSideItemView(LayoutInflater inflater, View prvView, int position) {
		SideHolder holder;
		View view = prvView;

		if (view == null) {
			holder = new SideHolder();

			view = inflater.inflate(R.layout.item_history_side_button, null);

			holder.btn_remove = (Button)view.findViewById(R.id.btn_remove);

			view.setTag(holder);
		} else {
			holder = (SideHolder)view.getTag();
		}

		holder.btn_remove.setOnClickListener(onSideButtonClickListener);
		// The tag is rewritten on each bind, so a recycled button reports its current position.
		holder.btn_remove.setTag(position);

		return view;
	}

	/**
	 * データセット更新
	 * @param poDataArray
	 */
	public void refreshDataSet( ArrayList<FamousSpotItem> poDataArray) {
		// A null argument just empties the list.
		if (poDataArray == null) {
			this.data.clear();
		} else {
			this.data.clear();
			this.data.addAll(poDataArray);
		}

		this.notifyDataSetChanged();
	}


	// サイドボタンをタッチ
	private View.OnClickListener onSideButtonClickListener = v -> {
		// The position comes from the tag set in drawSideItemView.
		int position	= (Integer)v.getTag();

		if (R.id.btn_remove == v.getId()) {
			Message oMsg = new Message();
			// what carries the enum's ordinal, so the handler must compare against
			// HISTORY_DELETE.ordinal().
			oMsg.what = MsgWhat.HISTORY_DELETE.ordinal();
			oMsg.obj = getItem(position);
			handler.sendMessage(oMsg);
		}
	};

	private View.OnClickListener onTelClickListener = view -> {
		int id = view.getId();
		if (R.id.txt_tel == id) {
			String txt = (String) ((TextView) view).getText();
			if (txt != null && txt.length() > 0) {
				Context context1 = view.getContext();
				// ACTION_DIAL opens the dialer with the number filled in; it does not place the
				// call.
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri
						.parse("tel:" + txt));
				context1.startActivity(intent);
			}
		}
	};

	/**
	 * itemがタッチされた
	 */
	@Override
	protected void onItemClicked(View selectedView, int position) {
		FamousSpotItem item	= getItem(position);
		// isMpoi, latitude and longitude are stored as strings and parsed here, so a non-numeric
		// value throws NumberFormatException.
		Intent intent		= searchManager.onMoveMap(
			90401,
			item.getSpotName(),
			item.getSpotAddress(),
			item.getSpotTel(),
			Integer.parseInt(item.getIsMpoi()),
			item.getSpotMpoiId(),
			Integer.parseInt(item.getSpotLatitude()),
			Integer.parseInt(item.getSpotLongitude()),
			naviLocationData.copyByValue()
		);
		// This extra marks that the map screen was opened from this list.
		intent.putExtra("EXTRA_FROM_FAMOUS_SPOT", true);
		context.startActivity(intent);
	}

	@Override
	public long getItemId(int position) {
		// The row position serves as the id.
		return position;
	}

}
