/*
 * Binds a list of history rows, each a map from column-name keys to values, to list items that
 * show one or two text lines and an optional checkbox. getView reuses recycled row views through a
 * holder kept in the view tag. It then splits the row's combined text value into a main and a sub
 * line, depending on its separators and, for bus rows, the route type. In edit mode the checkbox
 * is shown and its state is written back into the row map under "isChecked". Outside edit mode
 * each bound row's flag is reset to false, so the caller can read checked rows from the same list
 * it passed in.
 */
package jp.co.velmetia.android.lib.my_life.activity.serviceTime.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import jp.co.velmetia.android.lib.DLog;
import jp.co.velmetia.android.lib.my_carnavi.R;
import jp.co.velmetia.android.lib.my_life.activity.transfer.adapter.CustomBaseAdapter;
import jp.co.velmetia.android.lib.my_life.activity.transfer.type.BusType;
import jp.co.velmetia.android.lib.my_life.manager.db.colums.STBusHistory;
import jp.co.velmetia.android.lib.my_life.manager.db.colums.STTrainHistory;

public class HistoryKeywordPageAdapter extends CustomBaseAdapter {

	LayoutInflater layoutInflater = null;
	/**
	 * The caller's list is used by reference: getCount and getItem read it live, and checkbox
	 * changes are stored into its maps. A null list gives a count of zero.
	 */
	ArrayList<HashMap<String, Object>> arrayList = null;
	final String LOG_TAG = HistoryKeywordPageAdapter.class.getSimpleName();
	
	public HistoryKeywordPageAdapter(Context context,
			ArrayList<HashMap<String, Object>> arrayList) {
		super(context);
		layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.arrayList = arrayList;
	}

	public LayoutInflater getLayoutInflater() {
		return layoutInflater;
	}

	public ArrayList<HashMap<String, Object>> getArrayList() {
		return arrayList;
	}

	@Override
	public int getCount() {
		return (arrayList == null ? 0 : arrayList.size());
	}

	@Override
	public HashMap<String, Object> getItem(int position) {
		return (arrayList == null ? null : arrayList.get(position));
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		View view = convertView;
		
		// A fresh row is inflated and its child views are looked up once and cached in the holder;
		// a recycled row takes its holder back from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			Inflater: {
				view = getLayoutInflater().inflate(R.layout.listview_item_row_style1_optimization2, null);
			}
			holder.txtView1 = (TextView)view.findViewById(R.id.txtView_text1);
			holder.txtView2 = (TextView)view.findViewById(R.id.txtView_text2);
			holder.checkBox = (CheckBox)view.findViewById(R.id.checkbox);
			view.setTag(holder);
		}
		else {
			holder = (ViewHolder)view.getTag();
		}

		HashMap<String, Object> map = getItem(position);
		if (map != null) {
			if (holder.checkBox != null) {
				// The row position travels in the checkbox tag, and the listener is replaced on
				// every bind before setChecked runs, so a recycled checkbox never writes into the
				// map of the row it showed before.
				holder.checkBox.setTag(position);
				holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						HashMap<String, Object> map = getItem((Integer)buttonView.getTag());
						map.put("isChecked", isChecked);
					}
				});
				
				if (isEditMode()) {
					// A missing flag counts as unchecked.
					holder.checkBox.setChecked(map.get("isChecked") == null ? false : (Boolean)map.get("isChecked"));
					holder.checkBox.setVisibility(View.VISIBLE);
				}
				else {
					//チェック時エディットモード時に、IsCheckedがふっているので解除
					map.put("isChecked", false);
					holder.checkBox.setChecked(false);
					holder.checkBox.setVisibility(View.GONE);
				}
			}

			// String.valueOf turns a missing value into the text "null", which then lands on the
			// first line. For example, "A／B" puts "A" on the first line and "B" on the second.
			String integration_value = String.valueOf(map.get(STTrainHistory.integration_value.name()));
			DLog.d(LOG_TAG, integration_value);
			if(integration_value.contains("／")) {
				holder.txtView1.setText(integration_value.substring(0, integration_value.indexOf("／")));
				holder.txtView2.setText(integration_value.substring(integration_value.indexOf("／") + 1, integration_value.length()));
				holder.txtView2.setVisibility(View.VISIBLE);
			} else if(map.containsKey(STBusHistory.rosen_type.name())) {
				int rosen_type = Integer.parseInt(String.valueOf(map.get(STBusHistory.rosen_type.name())));
                if (rosen_type == BusType.local.ordinal() && integration_value.contains("／")) {
                    holder.txtView1.setText(integration_value.substring(0, integration_value.indexOf("／")));
                    holder.txtView2.setText(integration_value.substring(integration_value.indexOf("／") + 1, integration_value.length()));
                    holder.txtView2.setVisibility(View.VISIBLE);
                } else if (rosen_type == BusType.highway.ordinal() && integration_value.contains("(")){
                    holder.txtView1.setText(integration_value.substring(0, integration_value.lastIndexOf("(")));
                    holder.txtView2.setText(integration_value.substring(integration_value.lastIndexOf("(") + 1, integration_value.lastIndexOf(")")));
                    holder.txtView2.setVisibility(View.VISIBLE);
                } else {
                    // Any other route keeps the whole text on one line and hides the second.
                    holder.txtView1.setText(integration_value);
                    holder.txtView2.setVisibility(View.GONE);
                }
			} else {
				holder.txtView1.setText(integration_value);
				holder.txtView2.setVisibility(View.GONE);
			}
		}

		return view;
	}
}
