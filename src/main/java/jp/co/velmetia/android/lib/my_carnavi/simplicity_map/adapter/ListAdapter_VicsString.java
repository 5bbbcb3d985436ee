/*
 * Builds message list rows from VicsStringData items, picking a layout by type: 1 and 3 are
 * headers, 2 and 4 are entries with a jump button, any other type is a no-data row. Type 1 headers
 * also show a current or predicted time from EasyhighwaymapActivity, as the constructor's time
 * type says. An entry's button carries its item as the tag; a click hands the start facility's
 * coordinates to forwardEasyMap, which stores them with a fixed zoom in SimplicityMapGlobalConfig
 * and starts EasyhighwaymapActivity.
 */
package jp.co.velmetia.android.lib.my_carnavi.simplicity_map.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.ArrayList;

import jp.co.velmetia.android.lib.my_carnavi.R;
import jp.co.velmetia.android.lib.my_carnavi.simplicity_map.activity.EasyhighwaymapActivity;
import jp.co.velmetia.android.lib.my_carnavi.simplicity_map.data.SimplicityMapGlobalConfig;
import jp.co.velmetia.android.lib.my_carnavi.simplicity_map.data.VicsStringData;

/**
 * @class Easy ハイウェイマップ電光掲示板情報アダプタクラス
 * @brief Easy ハイウェイマップ電光掲示板情報アダプタクラス
 */
public class ListAdapter_VicsString extends BaseAdapter
{
	private ArrayList<VicsStringData> list = null;
	private LayoutInflater layoutInflater;
	private Context m_context;
	
	/**
	 * Zoom level handed to the map with every jump; nothing in this class changes it from 9.
	 */
	private short m_SelectedZoomLevel = 9;
	/**
	 * 0 selects the current time for type-1 headers; any other value selects the predicted time.
	 */
	private int m_VicsPredictTimeType = 0;
	
	// [メソッド]
	/**
	 * @brief Constructor
	 * @param context アプリケーションのコンテキスト
	 * @param initialData リストの初期データ
	 * @param vicsPredictTimeType VICS情報取得時間タイプ
	 */
	public ListAdapter_VicsString ( Context context, ArrayList <VicsStringData> initialData, int vicsPredictTimeType )
	{
		layoutInflater = (LayoutInflater) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
		list = initialData;
		m_context = context;
		m_VicsPredictTimeType = vicsPredictTimeType;
	}
	
	@Override
	public int getCount()
	{
		return list.size();
	}
	
	@Override
	public Object getItem ( int position )
	{
		return list.get ( position );
	}
	
	@Override
	public long getItemId ( int position )
	{
		return position;
	}
	
	@Override
	public View getView ( int position, View convertView, ViewGroup parent )
	{
		// ビューの作成
		if ( list.get ( position ).getType() == 1 || list.get ( position ).getType() == 3 ) {
			// A new row is inflated on every call rather than reusing convertView, because the
			// kinds of row use four different layouts.
			convertView = layoutInflater.inflate ( R.layout.simplicity_map_vics_string_header, parent, false );
			TextView txtHeaderTitle = (TextView) convertView.findViewById ( R.id.txtVicsStringHeader );
			txtHeaderTitle.setText ( list.get ( position ).getHeader() );
			
			TextView txtHeaderTime = (TextView) convertView.findViewById ( R.id.txtVicsStringTime );
			// Type 3 headers hide the time with GONE so it takes no space; type 1 headers show it.
			if ( list.get ( position ).getType() == 1) {
				txtHeaderTime.setVisibility ( TextView.VISIBLE );
				if(m_VicsPredictTimeType == 0) {
					txtHeaderTime.setText ( EasyhighwaymapActivity.getTime());
				} else {
					txtHeaderTime.setText ( EasyhighwaymapActivity.getTime_predict());
				}
			} else {
				txtHeaderTime.setVisibility ( TextView.GONE );
			}
		} else {
			if ( list.get ( position ).getType() == 2 ) {
				convertView = layoutInflater.inflate ( R.layout.simplicity_map_vics_string_con,
					parent,
					false );
				
				TextView txtStrCon01 = (TextView)convertView.findViewById ( R.id.vics_string_con_text1 );
				if ( list.get ( position ).getStartfacilityname() != null ) {
					// Start and end facility names are joined around the escaped separator
					// character, as in start name, separator, end name.
					txtStrCon01.setText ( list.get ( position ).getStartfacilityname().toString() + "\uff5e" + list.get ( position ).getEndfacilityname().toString() );
				}
				
				TextView txtStrCon02 = (TextView)convertView.findViewById ( R.id.vics_string_con_text2 );
				if ( list.get ( position ).getInfo1() != null ) {
					// The first info value is shown as a distance, e.g. 12 becomes 12km.
					txtStrCon02.setText ( list.get ( position ).getInfo1().toString() + "km" );
				}
				
				TextView txtStrCon03 = (TextView)convertView.findViewById ( R.id.vics_string_con_text3 );
				if ( list.get ( position ).getInfo2() != null ) {
					txtStrCon03.setText ( list.get ( position ).getInfo2().toString() );
				}
				
				ImageButton btnVicsStrCon = (ImageButton)convertView.findViewById ( R.id.vics_string_con_button );
				// The item rides on the button as its tag so the listener, created per row, reads
				// the clicked entry from the view it receives.
				btnVicsStrCon.setTag(list.get ( position ));
				btnVicsStrCon.setOnClickListener ( new View.OnClickListener() {
					@Override
					public void onClick ( View v )
					{
						if(v.getTag() != null) {
							VicsStringData vicsStringData = (VicsStringData)v.getTag();
							if ( vicsStringData.getStartfacilitycoor() != null )
							{
								// The cast drops any fractional part, e.g. 135.9 becomes 135,
								// before the values go to the map.
								int easyMapX = (int)vicsStringData.getStartfacilitycoor().x;
								int easyMapY = (int)vicsStringData.getStartfacilitycoor().y;
								forwardEasyMap ( easyMapX, easyMapY );
							}
						}
					}
				} );
			} else if ( list.get ( position ).getType() == 4 ) {
				// Type 4 rows show two coded fields translated through lookup tables in
				// SimplicityMapGlobalConfig.
				convertView = layoutInflater.inflate ( R.layout.simplicity_map_vics_string_reg, parent, false );
				
				if ( list.get ( position ).getStartfacilityname() != null ) {
					TextView txtStrReg01 = (TextView)convertView.findViewById ( R.id.vics_string_reg_text1 );
					txtStrReg01.setText ( list.get ( position ).getStartfacilityname().toString() + "\uff5e" + list.get ( position ).getEndfacilityname().toString() );
				}
				
				if ( list.get ( position ).getInfo1() != null ) {
					TextView txtStrReg02 = (TextView)convertView.findViewById ( R.id.vics_string_reg_text2 );
					// Only the part before the first comma is the lookup key; e.g. 3,7 looks up 3.
					// split drops trailing empty strings, so a value of only commas gives an empty
					// array, which the length check skips.
					String info1[] = list.get ( position ).getInfo1().toString().split ( "," );
					if ( info1.length > 0 ) {
						txtStrReg02.setText ( SimplicityMapGlobalConfig.VicsStringRegInfo1.get ( info1[0].toString() ) ) ;
					}
				}
				
				if ( list.get ( position ).getInfo2() != null ) {
					TextView txtStrReg03 = (TextView)convertView.findViewById ( R.id.vics_string_reg_text3 );
					String info2[] = list.get ( position ).getInfo2().toString().split ( "," );
					if ( info2.length > 0 ) {
						txtStrReg03.setText ( SimplicityMapGlobalConfig.VicsStringRegInfo2.get ( info2[0].toString() ) ) ;
					}
				}
				
				ImageButton btnVicsStrReg = (ImageButton)convertView.findViewById ( R.id.vics_string_reg_button );
				btnVicsStrReg.setTag(list.get ( position ));
				btnVicsStrReg.setOnClickListener ( new View.OnClickListener() {
					@Override
					public void onClick ( View v )
					{
						if(v.getTag() != null) {
							VicsStringData vicsStringData = (VicsStringData)v.getTag();
							if ( vicsStringData.getStartfacilitycoor() != null )
							{
								int easyMapX = (int)vicsStringData.getStartfacilitycoor().x;
								int easyMapY = (int)vicsStringData.getStartfacilitycoor().y;
								forwardEasyMap ( easyMapX, easyMapY );
							}
						}
					}
				} );
			} else {
				// Any type other than 1 to 4, including 0, falls back to the no-data row with the
				// item's own message.
				convertView = layoutInflater.inflate ( R.layout.simplicity_map_vics_string_nodata, parent, false );
				
				TextView txtNoData = (TextView)convertView.findViewById ( R.id.vics_string_nodata );
				txtNoData.setText ( list.get ( position ).getNoDataText() );
			}
		}
		
		return convertView;
	}
	
	/**
	 * Sends no extras with the Intent; the position and zoom are left in static fields of
	 * SimplicityMapGlobalConfig, written just before the activity is started.
	 */
	private void forwardEasyMap ( int easyMapX, int easyMapY )
	{
		EasyhighwaymapActivity.ClearActivityList();
		Intent intent = new Intent(m_context,EasyhighwaymapActivity.class);
		// A non-Activity context, such as the application context named in the constructor's docs,
		// can only start an activity with FLAG_ACTIVITY_NEW_TASK.
		intent.addFlags (Intent.FLAG_ACTIVITY_NEW_TASK);
		SimplicityMapGlobalConfig.easyMapX = easyMapX;
		SimplicityMapGlobalConfig.easyMapY = easyMapY;
		SimplicityMapGlobalConfig.easyMapZoomLevel = m_SelectedZoomLevel;
		m_context.startActivity ( intent );
	}
}
