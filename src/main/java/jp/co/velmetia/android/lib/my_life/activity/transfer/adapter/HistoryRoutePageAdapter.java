/*
 * Shows rows of route history as start, optional via and goal names, reusing the map-based list
 * and the edit-mode flag from the keyword-history adapter it extends. Each row is a map keyed by
 * TransferRouteHistory column names. In edit mode a checkbox stores its state back into that map
 * under "isChecked".
 */
package jp.co.velmetia.android.lib.my_life.activity.transfer.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import jp.co.velmetia.android.lib.my_carnavi.R;
import jp.co.velmetia.android.lib.my_life.activity.serviceTime.adapter.HistoryKeywordPageAdapter;
import jp.co.velmetia.android.lib.my_life.manager.db.colums.TransferRouteHistory;

/**
 * 経路履歴表示用のListViewAdapter
 *
 */
public class HistoryRoutePageAdapter extends HistoryKeywordPageAdapter {

	/**
	 * Viewを保持するクラス
	 *
	 */
	class ViewHolder extends CustomBaseAdapter.ViewHolder {
		public TextView arrow1;
		/**
		 * Shown only when a row has a via point, as the arrow leading to the third name.
		 */
		public TextView arrow2;
	}

	/**
	 * コンストラクタ
	 * @param context
	 * @param arrayList
	 */
	public HistoryRoutePageAdapter(Context context,
			ArrayList<HashMap<String, Object>> arrayList) {
		// The list is kept by the parent; getItem returns its maps directly.
		super(context, arrayList);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HistoryRoutePageAdapter.ViewHolder holder;
		View view;

		if (convertView == null) {
			holder = new HistoryRoutePageAdapter.ViewHolder();

			view = getLayoutInflater().inflate(R.layout.listview_item_row_style7, null);
			holder.txtView1 = (TextView)view.findViewById(R.id.txtView_text1);
			holder.txtView2 = (TextView)view.findViewById(R.id.txtView_text2);
			holder.txtView3 = (TextView)view.findViewById(R.id.txtView_text3);
			holder.arrow2 = (TextView)view.findViewById(R.id.txtView_arrow_2);
			holder.checkBox = (CheckBox) view.findViewById(R.id.checkbox);
			view.setTag(holder);
		} else {
			view = convertView;
			// The tag must be this adapter's own ViewHolder, so convertView has to come from this
			// adapter's getView.
			holder = (HistoryRoutePageAdapter.ViewHolder)view.getTag();
		}
		
		HashMap<String, Object> hashMap = getItem(position);
		if (hashMap != null) {
			if(holder.checkBox != null){
				// The tag is set before setChecked so that the listener, which fires on
				// setChecked, writes into the map of the row now shown.
				holder.checkBox.setTag(position);
				holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						int pos = (Integer) buttonView.getTag();
						getItem(pos).put("isChecked", isChecked);
					}
				});
				if(isEditMode()){
					boolean tempChecked = hashMap.get("isChecked") == null ? false : (Boolean)hashMap.get("isChecked");
					holder.checkBox.setChecked(tempChecked);
					holder.checkBox.setVisibility(View.VISIBLE);
				} else {
					// Leaving edit mode resets the stored selection for each row as it is drawn.
					hashMap.put("isChecked", false);
					holder.checkBox.setChecked(false);
					holder.checkBox.setVisibility(View.GONE);
				}
			}
			//出発地
			holder.txtView1.setText(String.valueOf(hashMap.get(TransferRouteHistory.integration_value_s.name())));
			//経由地コードがあれば出発地・経由地・目的地を表示する
			if(hashMap.containsKey(TransferRouteHistory.integration_value_code_v.name())){
				//経由地
				holder.txtView2.setText(String.valueOf(hashMap.get(TransferRouteHistory.integration_value_v.name())));
				//目的地
				holder.txtView3.setText(String.valueOf(hashMap.get(TransferRouteHistory.integration_value_g.name())));
				// This branch runs whenever the via-code key is present, whatever its value. The
				// third text and second arrow are made visible again because a recycled view may
				// have hidden them. Example: row 1 has a via and row 2 has none; the view reused
				// from row 2 gets its hidden fields shown here.
				holder.txtView3.setVisibility(View.VISIBLE);
				holder.arrow2.setVisibility(View.VISIBLE);
			}else{
				//目的地
				holder.txtView2.setText(String.valueOf(hashMap.get(TransferRouteHistory.integration_value_g.name())));
				// With no via point, the goal moves into the second text, so the third text and
				// its arrow are hidden.
				holder.txtView3.setVisibility(View.GONE);
				holder.arrow2.setVisibility(View.GONE);
			}
		}
		return view;
	}

}
