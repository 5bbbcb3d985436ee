/*
 * Draws a spinner over a list of strings, using the caller's layout resource for the closed
 * spinner and the platform's simple_spinner_dropdown_item for the drop-down, each with its own
 * text size. In the drop-down the first entry is hidden and collapsed to zero height while the
 * others get the given row height, so position 0 can appear in the closed spinner but never as a
 * drop-down row.
 */
package jp.co.velmetia.android.lib.my_carnavi.simplicity_map.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * @class SpinnerAdapterクラス
 * @brief SpinnerView用Adapterクラス
 */
public class SimplicityMapSpinnerAdapter extends ArrayAdapter<String> {
	// [フィールド（メンバ変数・ローカル変数）]
	/** リストに表示するアイテム */
	private ArrayList<String> list = null;
	/** resId **/
	private final int resId;
	/**
	 * Used only to get a LayoutInflater when a row must be built.
	 */
	private Context m_Context;
	
	private final float m_DropDownViewTextSize;
	private final float m_SpinnerViewTextSize;
	private final int m_DropDownViewRowHeight;
	
	// [メソッド]
	/**
	 * @brief Constructor
	 * @param context アプリケーションのコンテキスト
	 * @param resId resId
	 * @param initialData リストの初期データ
	 * @param dropDownViewTextSize ドロップダウンビューのフォントサイズ
	 * @param spinnerViewTextSize SpinnerViewのフォントサイズ
	 * @param dropDownViewRowHeight ドロップダウンビューの行の高さ
	 */
	public SimplicityMapSpinnerAdapter ( Context context, int resId, ArrayList<String> initialData, float dropDownViewTextSize, float spinnerViewTextSize, int dropDownViewRowHeight) {
		// The same list also goes to ArrayAdapter, which uses it for the count and items.
		super( context, resId, initialData );
		m_Context = context;
		this.list = initialData;
		this.resId = resId;
		this.m_DropDownViewTextSize = dropDownViewTextSize;
		this.m_SpinnerViewTextSize = spinnerViewTextSize;
		this.m_DropDownViewRowHeight = dropDownViewRowHeight;
	}

	@Override
	public View getView ( int position, View convertView, ViewGroup parent )
	{
		
		if ( convertView == null ) {
			// set simple_spinner_item layout
			LayoutInflater inflater = (LayoutInflater) m_Context.getSystemService(Context.LAYOUT_INFLATER_SERVICE  );
			// With a null root, layout params set on the resource's top view are not applied.
			convertView = inflater.inflate ( this.resId, null );
		}
		String text = this.list.get ( position );
		// A null entry leaves the view unchanged, so a recycled view keeps its old text.
		if ( text != null ) {
			TextView tv = (TextView) convertView.findViewById (android.R.id.text1);
			tv.setTextSize(m_SpinnerViewTextSize);
			tv.setText ( text );
		}
		
		return convertView;
	}
	
	@Override
	public View getDropDownView ( int position, View convertView, ViewGroup parent )
	{
		if ( convertView == null ) {
			// set simple_spinner_dropdown_item layout
			LayoutInflater inflater = (LayoutInflater) m_Context.getSystemService(Context.LAYOUT_INFLATER_SERVICE  );
			convertView = inflater.inflate(android.R.layout.simple_spinner_dropdown_item, null );
		}
		String text = this.list.get ( position );
		if ( text != null ) {
			CheckedTextView ctv = (CheckedTextView) convertView.findViewById (android.R.id.text1);
			ctv.setTextSize(m_DropDownViewTextSize);
			ctv.setText ( text );
			// 先頭行はドロップダウンに表示しない
			if ( position == 0 ) {
				convertView.setVisibility (View.INVISIBLE);
				ctv.setHeight ( 0 );
			} else {
				// Recycled drop-down views may come from position 0, so visibility and height are
				// restored here every time.
				convertView.setVisibility (View.VISIBLE);
				ctv.setHeight ( m_DropDownViewRowHeight );
			}
		}
		
		return convertView;
	}
}
