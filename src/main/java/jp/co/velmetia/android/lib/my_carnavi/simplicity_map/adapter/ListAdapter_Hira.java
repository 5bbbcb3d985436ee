/*
 * Feeds a list view with plain string rows, each shown in white with a fixed suffix appended that
 * the caller supplies once at construction. Rows reuse a recycled view when the list view offers
 * one and otherwise inflate the shared single-line item layout; the caller's list is kept by
 * reference.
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
 * @class あいうえお行ガイドAdapterクラス
 * @brief あいうえお行ガイドAdapterクラス
 */
public class ListAdapter_Hira extends BaseAdapter {
	// [フィールド（メンバ変数・ローカル変数）]
	/** リストに表示するアイテム */
	private ArrayList<String> list = null;
	/*
	 * あいうえお行リストに表示するサフィックス用文字列
	 */
	private String strHiraSuffix = "";

	/** レイアウトインフレータ */
	private LayoutInflater layoutInflater;
	// [メソッド]
	/**
	 * @brief Constructor
	 * @param context コンテキスト
	 * @param initialData リストの初期データ
	 * @param String strHiraSuffix あいうえお行リストに表示するサフィックス用文字列
	 */
	public ListAdapter_Hira( Context context, ArrayList<String> initialData, String strHiraSuffix ) {
		layoutInflater = (LayoutInflater) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
		list = initialData;
		// Overwrites the field's default, so passing null makes each row end in the text null.
		this.strHiraSuffix = strHiraSuffix;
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
		// Position serves as the id.
		return position;
	}

	@Override
	public View getView( int position, View convertView, ViewGroup parent ) {
		// ビューの作成
		if( convertView == null ){
			convertView = layoutInflater.inflate( R.layout.simplicity_map_content_item_new,
												  parent,
												  false );
		}
		
		// リストアイテムの設定
		TextView textView = (TextView)convertView.findViewById(R.id.line_one_text);
		textView.setTextColor(Color.WHITE);
		// For example item A with suffix -row shows as A-row.
		textView.setText( list.get(position) + strHiraSuffix );
		
		return convertView;
	}
	
}
