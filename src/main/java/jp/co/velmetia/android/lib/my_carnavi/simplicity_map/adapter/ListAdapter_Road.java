/*
 * Feeds a list view with SearchResultData rows where type 0 marks a heading and any other type a
 * road entry. Each call inflates a fresh row from the layout matching the item's type and puts the
 * item's name in its text view, so headings and entries share one list.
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
import jp.co.velmetia.android.lib.my_carnavi.simplicity_map.data.SearchResultData;

/**
 * @class 道路Adapterクラス
 * @brief 道路Adapterクラス
 */
public class ListAdapter_Road extends BaseAdapter {
	// [フィールド（メンバ変数・ローカル変数）]
	/** リストに表示するアイテム */
	private ArrayList<SearchResultData> list = null;

	/** レイアウトインフレータ */
	private LayoutInflater layoutInflater;

	// [メソッド]
	/**
	 * @brief Constructor
	 * @param context MapActivityのコンテキスト
	 * @param initialData リストの初期データ
	 */
	public ListAdapter_Road( Context context, ArrayList<SearchResultData> initialData ) {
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
		// ビューの作成（タイプ0は見出し行）
		if ( list.get ( position ).getType() == 0 ) {
			// A new view is inflated every time, ignoring convertView, so a recycled entry row
			// never shows up in place of a heading or the other way round.
			convertView = layoutInflater.inflate ( R.layout.simplicity_map_content_item_title,
											  parent,
											  false );
			// The heading keeps whatever text color its layout sets; only entries are forced to
			// white.
			TextView textView = (TextView)convertView.findViewById ( R.id.line_one_text );
			textView.setText ( list.get ( position ).getName() );
		}
		else {
			convertView = layoutInflater.inflate ( R.layout.simplicity_map_content_item_new,
											  parent,
											  false );
						TextView textView = (TextView)convertView.findViewById ( R.id.line_one_text );
			textView.setTextColor ( Color.WHITE );
			textView.setText ( list.get ( position ).getName() );
		}

		return convertView;
	}

}
