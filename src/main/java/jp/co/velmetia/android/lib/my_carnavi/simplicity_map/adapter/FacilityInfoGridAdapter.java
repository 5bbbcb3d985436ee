package jp.co.velmetia.android.lib.my_carnavi.simplicity_map.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import jp.co.velmetia.android.lib.my_carnavi.simplicity_map.data.FacilityInfoData;

/**
 * 施設情報（SA/PAの設備アイコン）グリッドのアダプタ。1マス = アイコンの上に名称。
 */
public class FacilityInfoGridAdapter extends BaseAdapter {

	private final Context context;

	private final ArrayList<FacilityInfoData> list;

	public FacilityInfoGridAdapter(Context context, ArrayList<FacilityInfoData> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView textView = (convertView instanceof TextView) ? (TextView) convertView : new TextView(context);
		FacilityInfoData data = list.get(position);
		textView.setCompoundDrawablesWithIntrinsicBounds(0, data.getFacilityInfoResource(), 0, 0);
		textView.setText(data.getFacilityInfoName());
		return textView;
	}
}
