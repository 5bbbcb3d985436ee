/*
 * Shows each string of its array centred in the shared row layout, with the arrow hidden and a
 * grey selector background. Recycled row views keep their looked-up children in a holder set as
 * the view tag.
 */
package jp.co.velmetia.android.lib.my_life.activity.serviceTime.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import jp.co.velmetia.android.lib.my_carnavi.R;

public class NoDataAdapter extends ArrayAdapter {
		
	LayoutInflater layoutInflater = null;
	
	public NoDataAdapter(Context context, int resource, String[] objects) {
		super(context, resource, objects);
		layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public LayoutInflater getLayoutInflater() {
		return layoutInflater;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		View view = convertView;
		
		if (convertView == null) {
			holder = new ViewHolder();
			Inflater: {
				// Inflating with a null parent means the parent's layout parameters are not
				// applied to the new row's root.
				view = getLayoutInflater().inflate(R.layout.listview_item_row_style1_optimization, null);
			}
			holder.imgViewArrow = (ImageView) view.findViewById(R.id.imgView_arrow);
			holder.txtView = (TextView)view.findViewById(R.id.txtView_text1);
			view.setTag(holder);
		}
		else {
			holder = (ViewHolder)view.getTag();
		}

		Object object = getItem(position);
		if (object != null) {
			view.setBackgroundResource(R.drawable.listview_selector_gray);
			// INVISIBLE rather than GONE keeps the arrow's space in the row layout.
			holder.imgViewArrow.setVisibility(View.INVISIBLE);
			holder.txtView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
			// An item that is not a string leaves whatever text the recycled view last showed.
			if (object instanceof String) {		
				holder.txtView.setText(String.valueOf(object));
			}
		}

		return view;
	}
	
    class ViewHolder {
		ImageView imgViewArrow;
		TextView txtView;

	}
}
