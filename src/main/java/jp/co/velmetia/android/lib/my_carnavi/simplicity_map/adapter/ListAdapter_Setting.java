/*
 * Feeds a settings dialog list from a fixed SettingData array, one row per element with an icon, a
 * label and a check box. getView fills those from imgRes, settingName and state, then stores the
 * check box as the row's tag so a click handler can reach it from the row view without another
 * lookup.
 */
package jp.co.velmetia.android.lib.my_carnavi.simplicity_map.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import jp.co.velmetia.android.lib.my_carnavi.R;
import jp.co.velmetia.android.lib.my_carnavi.simplicity_map.data.SettingData;

public class ListAdapter_Setting extends BaseAdapter {
	// [フィールド（メンバ変数・ローカル変数）]
	/** リストに表示するアイテム */
	private SettingData[] list = null;

	/** レイアウトインフレータ */
	private LayoutInflater layoutInflater;
	
	// [メソッド]
	/**
	 * @brief Constructor
	 * @param context MapActivityのコンテキスト
	 * @param initialData リストの初期データ
	 */
	public ListAdapter_Setting( Context context, SettingData[] initialData ) {
		layoutInflater = (LayoutInflater) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
		list = initialData;
	}

	@Override
	public int getCount() {
		// The array's length is the row count, so an empty array gives an empty list.
		return list.length;
	}

	@Override
	public Object getItem( int position ) {
		return list[position];
	}

	@Override
	public long getItemId( int position ) {
		return position;
	}

	@Override
	public View getView( int position, View convertView, ViewGroup parent ) {
		// ビューの作成
		if( convertView == null ){
			convertView = layoutInflater.inflate( R.layout.simplicity_map_dialog_list_item,
												  parent,
												  false );
		}
		
		//ImageViewとテキストの設定
		ImageView imageView = (ImageView)convertView.findViewById(R.id.setting_image);
		TextView   textView  = (TextView)convertView.findViewById(R.id.setting_text);
		imageView.setImageResource( list[position].imgRes );
		textView.setText( list[position].settingName );
		
		//チェックボックスの状態設定
		CheckBox radioButton = (CheckBox)convertView.findViewById(R.id.setting_checkbox);
		// Only state 1 checks the box; 0 or any other value leaves it unchecked, and both branches
		// set it because recycled rows carry the previous row's state.
		if(list[position].state == 1){
			radioButton.setChecked(true);
		}else{
			radioButton.setChecked(false);
		}
		
		//ビューのTagにチェックボックスを設定
		convertView.setTag( radioButton );
		
		return convertView;
	}
	
}
