/*
 * Adapts a list of raw rows, each a map keyed by MyRoute column names, to list rows that show a
 * title, a start address and a goal address, with a checkbox for edit mode. getItem turns a row
 * map into a new HistoryListViewItem on each call. getView reads both that item and the raw map at
 * the same position. Checkbox changes are written back into the raw map under "isChecked", so
 * selection lives in the shared list rather than in the views. getView relies on isEditMode() and
 * mContext from the parent adapter.
 */
package jp.co.velmetia.android.lib.my_life.activity.transfer.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import jp.co.velmetia.android.lib.my_carnavi.R;
import jp.co.velmetia.android.lib.my_carnavi.common.adapter.search.HistoryListViewAdapter;
import jp.co.velmetia.android.lib.my_carnavi.data.search.HistoryListViewItem;
import jp.co.velmetia.android.lib.my_life.manager.db.colums.MyRoute;

public class HistoryMyRoutePageAdapter extends HistoryListViewAdapter {
	LayoutInflater layoutInflater = null;
	/**
	 * Row maps keyed by MyRoute column names. getItem converts them, getItemOrigin returns them
	 * unchanged, and the checkbox listener writes "isChecked" into them.
	 */
	ArrayList<HashMap<String, Object>> arrayList = null;

	public HistoryMyRoutePageAdapter(Context context, ArrayList<HashMap<String, Object>> arrayList) {
		// The parent gets a null list and handler, so this adapter takes its rows only from
		// arrayList.
		super(context, null, null);
		layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.arrayList = arrayList;
	}
	
	/**
	 * This constructor never sets arrayList, so getCount returns 0 until setArrayList is called.
	 */
	@Deprecated
	public HistoryMyRoutePageAdapter(Context context, ArrayList<HistoryListViewItem> list, Handler handler) {
		super(context, list, handler);
		layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public LayoutInflater getLayoutInflater() {
		return layoutInflater;
	}
	
	public ArrayList<HashMap<String, Object>> getArrayList() {
		return arrayList;
	}
	
	public void setArrayList(ArrayList<HashMap<String, Object>> arrayList) {
		this.arrayList = arrayList;
	}
	
	@Override
	public int getCount() {
		return arrayList == null ? 0 : arrayList.size();
	}

	@Override
	public HistoryListViewItem getItem(int position) {
		// Builds a fresh object on every call. A missing string column becomes the text "null". A
		// missing numeric column becomes "null" too, which Integer.parseInt rejects with
		// NumberFormatException.
		if(getArrayList()!=null){
			HashMap<String, Object> item = getArrayList().get(position);
			if(item != null){
				return new HistoryListViewItem(
						3,
						Integer.parseInt(String.valueOf(item.get(MyRoute._id.name()))),
						String.valueOf(item.get(MyRoute.title.name())), 
						String.valueOf(item.get(MyRoute.saddress.name())), 
						String.valueOf(item.get(MyRoute.taddress.name())),
						String.valueOf(item.get(MyRoute.gaddress.name())),
						Integer.parseInt(String.valueOf(item.get(MyRoute.slatitude.name()))),
						Integer.parseInt(String.valueOf(item.get(MyRoute.slongitude.name()))),
						Integer.parseInt(String.valueOf(item.get(MyRoute.tlatitude.name()))),
						Integer.parseInt(String.valueOf(item.get(MyRoute.tlongitude.name()))),
						Integer.parseInt(String.valueOf(item.get(MyRoute.glatitude.name()))),
						Integer.parseInt(String.valueOf(item.get(MyRoute.glongitude.name()))),
						false, 
						0,
						"",
						Integer.parseInt(String.valueOf(item.get(MyRoute.type.name()))),
						"",
						String.valueOf(item.get(MyRoute.mylog_date.name())),
						Integer.parseInt(String.valueOf(item.get(MyRoute.startCode.name()))),
						Integer.parseInt(String.valueOf(item.get(MyRoute.viaCode.name()))),
						Integer.parseInt(String.valueOf(item.get(MyRoute.goalCode.name())))
						);
			}
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		CustomBaseAdapter.ViewHolder holder;
		View view = null;
		
		if (convertView == null) {
			holder = new CustomBaseAdapter.ViewHolder();
			
			view = getLayoutInflater().inflate(R.layout.listview_item_row_style6_optimization, null);
			holder.txtView1 = (TextView)view.findViewById(R.id.txtView_text1);
			holder.txtView2 = (TextView)view.findViewById(R.id.txtView_text2);
			holder.txtView3 = (TextView)view.findViewById(R.id.txtView_text3);
			holder.txtView4 = (TextView)view.findViewById(R.id.txtView_text4);
			holder.txtView5 = (TextView)view.findViewById(R.id.txtView_temp);

			holder.checkBox = (CheckBox) view.findViewById(R.id.checkbox);

			view.setTag(holder);
		} else {
			view = convertView;
			holder = (CustomBaseAdapter.ViewHolder)view.getTag();
		}
		
		HistoryListViewItem item = getItem(position);
		// getItemOrigin calls getItem again, so the same row is parsed twice here. It returns null
		// whenever item is null.
		HashMap<String, Object> itemOrigin = getItemOrigin(position);
		if (item != null) {
				if(holder.checkBox != null){
					
					// The position is stored on the checkbox before setChecked runs. setChecked
					// fires the listener, which reads this tag, so on a recycled view the write
					// lands in the current row's map and not in a stale one.
					holder.checkBox.setTag(position);
					holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						
						@Override
						public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
							int pos = (Integer) buttonView.getTag();
							getItemOrigin(pos).put("isChecked", isChecked);
						}
					});
					
					if(isEditMode()){
						boolean tempChecked = itemOrigin.get("isChecked") == null ? false : (Boolean)itemOrigin.get("isChecked");
						holder.checkBox.setChecked(tempChecked);
						holder.checkBox.setVisibility(View.VISIBLE);
					} else {
						// Outside edit mode the stored flag is forced to false. Rows that get
						// drawn after edit mode ends therefore lose their selection.
						itemOrigin.put("isChecked", false);
						holder.checkBox.setChecked(false);
						holder.checkBox.setVisibility(View.GONE);
					}
				}
				
				//タイトル
				holder.txtView1.setText(String.format(Locale.JAPAN, "%s", item.getTitle()));
				//src
				holder.txtView2.setText(item.getSaddress());
				//dst
				holder.txtView3.setText(item.getGaddress());
				
				holder.txtView4.setVisibility(View.VISIBLE);
				holder.txtView5.setVisibility(View.VISIBLE);
				
					// When the item's latitude is 0, the train transfer-time title is shown; any
					// other value selects the general transfer title.
					if(item.getLatitude() == 0){
						holder.txtView4.setText(mContext.getResources().getString(R.string.ranger_navi_total_transfer_time_title_train));
					} else {
						holder.txtView4.setText(mContext.getResources().getString(R.string.ranger_navi_total_transfer));
					}
		}
		return view;
	}
	
	
	/**
	 * Returns the raw map only when getItem yields an item, so a null list or a null map at that
	 * position gives null. An index outside the list throws from ArrayList.get.
	 */
	public HashMap<String, Object> getItemOrigin(int position) {
		HistoryListViewItem item = getItem(position);
		return item == null ? null : getArrayList().get(position) ;
	}
}
