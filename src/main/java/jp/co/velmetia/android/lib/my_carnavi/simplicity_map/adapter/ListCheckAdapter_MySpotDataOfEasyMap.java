/*
 * Feeds a check-box list of MySpotDataOfEasyMap rows using the same layout as the MySpotData check
 * list: the spot's name in white and a box ticked from the item's checked field. The check box is
 * stored as the row's tag after each fill so a click handler can reach it straight from the row
 * view.
 */
package jp.co.velmetia.android.lib.my_carnavi.simplicity_map.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.ArrayList;

import jp.co.velmetia.android.lib.my_carnavi.R;
import jp.co.velmetia.android.lib.my_carnavi.simplicity_map.data.MySpotDataOfEasyMap;

/**
 * @class 出発地選択Adapter
 * @brief 出発地選択Adapter
 */
public class ListCheckAdapter_MySpotDataOfEasyMap extends BaseAdapter{

	private ArrayList<MySpotDataOfEasyMap> list = null;
	private LayoutInflater layoutInflater;

	/**
	 * @brief Constructor
	 * @param context コンテキスト
	 * @param initialData リストの初期データ
	 */
	public ListCheckAdapter_MySpotDataOfEasyMap( Context context, ArrayList<MySpotDataOfEasyMap> initialData ) {
		layoutInflater = (LayoutInflater) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
		list = initialData;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem( int position ) {
		return list.get( position );
	}

	@Override
	public long getItemId( int position ) {
		return position;
	}

	@Override
	public View getView( int position, View convertView, ViewGroup parent ) {
		// ビューの作成
		if( convertView == null ){
			// Inflated only when no recycled row is offered; everything below runs on both paths.
			convertView = layoutInflater.inflate( R.layout.simplicity_map_add_checkbox_item,
												  parent,
												  false );
		}
		// リストアイテムの設定
		TextView textView = (TextView)convertView.findViewById(R.id.chklst_item_text);
		textView.setTextColor(Color.WHITE);
		textView.setText(list.get(position).getName());
		
		//チェックボックスの状態設定
		CheckBox checkBox = (CheckBox)convertView.findViewById(R.id.chklst_item_check);
		// Only checked == 1 ticks the box, e.g. 0 or 2 leaves it clear; setting it in both
		// branches resets recycled rows.
		if(list.get(position).checked == 1){
			checkBox.setChecked(true);
		}else{
			checkBox.setChecked(false);
		}
		
		//ビューのTagにチェックボックスを設定
		convertView.setTag( checkBox );
		
		return convertView;
	}
	
}
