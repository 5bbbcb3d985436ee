/*
 * Renders every item as a single-text row, using the item list and inflater held by
 * CustomListViewAdapter in place of its type-based switch, and caches views in a holder so
 * recycled rows skip findViewById.
 */
package jp.co.velmetia.android.lib.my_carnavi.common.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import jp.co.velmetia.android.lib.my_carnavi.R;
import jp.co.velmetia.android.lib.my_carnavi.common.item.ListViewItem;

public class AppInfoListViewAdapter extends CustomListViewAdapter {

	public AppInfoListViewAdapter(Context ctx, ArrayList<ListViewItem> items, Handler handler) {
		super(ctx, items,handler );
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;

		if (convertView == null) {

			holder = new ViewHolder();

			// With a null root, the layout's root layout parameters are not applied to the
			// inflated row.
			convertView = layoutInflater.inflate(R.layout.listview_item_row_style1_optimization,null);

			holder.txtView = (TextView) convertView.findViewById(R.id.txtView_text1);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		ListViewItem item = getItem(position);

		if (item != null) {
			// Even positions get the gray selector and odd ones the plain one, so rows 0, 2 and 4
			// differ from rows 1 and 3. Both branches set a background, so a recycled view never
			// keeps the previous row's shade.
			if (position % 2 == 0) {
				convertView.setBackgroundResource(R.drawable.listview_selector_gray);
			}else{
				convertView.setBackgroundResource(R.drawable.listview_selector);
			}

			holder.txtView.setText(item.getTitle());

		}

		return convertView;

	}

	class ViewHolder {
		public TextView txtView;

	}

}
