/*
 * Feeds a list view with plain strings on the my-spot item layout, each row showing one string in
 * white as it stands. Rows are reused when the list view offers a recycled one and inflated
 * otherwise; the caller's list is kept by reference, so its current contents decide count and
 * text.
 */
package jp.co.velmetia.android.lib.my_carnavi.simplicity_map.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import jp.co.velmetia.android.lib.my_carnavi.R;

/**
 * @class 目的地マイスポットAdapter
 * @brief 目的地マイスポットページ
 */

public class ListAdapter_String extends BaseAdapter {
	// [フィールド（メンバ変数・ローカル変数）]
	/** リストに表示するアイテム */
	private ArrayList<String> list = null;

	/** レイアウトインフレータ */
	private LayoutInflater layoutInflater;

	// [メソッド]
	/**
	 * @brief Constructor
	 * @param context MapActivityのコンテキスト
	 * @param initialData リストの初期データ
	 */
	public ListAdapter_String( Context context, ArrayList<String> initialData ) {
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
		// The position is the id.
		return position;
	}

	@Override
	public View getView( int position, View convertView, ViewGroup parent ) {
		// ビューの作成
		if( convertView == null ){
			convertView = layoutInflater.inflate( R.layout.simplicity_map_my_spot_list_item,
												  parent,
												  false );
		}
		
		// リストアイテムの設定
		TextView textView = (TextView)convertView.findViewById(R.id.line_one_text);
		textView.setTextColor(Color.WHITE);
		// Text is set on every call, recycled or not, so no old row's string can linger.
		textView.setText(list.get(position));
		
		return convertView;
	}
	
}
