/*
 * Feeds a list view with AreaData rows: getView reuses a recycled row or inflates the shared
 * single-line item layout, then shows the item's area name in white. The adapter holds the
 * caller's list by reference rather than a copy, so count, items and rows all follow whatever that
 * list holds when the view asks.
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
import jp.co.velmetia.android.lib.my_carnavi.simplicity_map.data.AreaData;

/**
 * @class MapコンテンツAdapterクラス
 * @brief MapコンテンツリストのAdapterクラス(for_タウン Area)
 */
public class ListAdapter_Area extends BaseAdapter {
	// [フィールド（メンバ変数・ローカル変数）]
	/** リストに表示するアイテム */
	private ArrayList<AreaData> list = null;

	/** レイアウトインフレータ */
	private LayoutInflater layoutInflater;

	// [メソッド]
	/**
	 * @brief Constructor
	 * @param context MapActivityのコンテキスト
	 * @param initialData リストの初期データ
	 */
	public ListAdapter_Area( Context context, ArrayList<AreaData> initialData ) {
		layoutInflater = (LayoutInflater)context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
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
		// Position doubles as the row id, so ids shift when items are inserted or removed.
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
		// Tagging the view with the AreaData lets a click handler recover the item from the view
		// alone.
		textView.setTag( list.get(position) );
		textView.setText( list.get(position).getAreaName() );
		
		return convertView;
	}
	
}
