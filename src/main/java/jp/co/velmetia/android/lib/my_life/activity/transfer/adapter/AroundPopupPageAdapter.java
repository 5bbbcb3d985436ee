/*
 * Binds the same kind of search-result maps as its parent into a smaller popup row that shows only
 * a name and a distance, with rows striped by position. It reuses the parent's ViewHolder but
 * fills only the name and distance views, so the genre and walk-time fields stay null for this
 * layout.
 */
package jp.co.velmetia.android.lib.my_life.activity.transfer.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import jp.co.velmetia.android.lib.my_carnavi.R;
import jp.co.velmetia.android.lib.my_life.activity.RangerNaviStatic;
import jp.co.velmetia.android.lib.my_life.activity.serviceTime.type.IntegrationSearchKey;

public class AroundPopupPageAdapter extends AroundPageAdapter
{
	public AroundPopupPageAdapter(Context context, ArrayList<HashMap<String, Object>> datas)
	{
		super(context, datas);
	}

	/**
	 * getViewの補助
	 * @see jp.co.velmetia.android.lib.my_life.activity.serviceTime.adapter.CustomBaseAdapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	@Override
	public View getView(final int index, View convertView, ViewGroup arg2)
	{
		ViewHolder holder;
		View view = convertView;

		if(view != null)
		{
			holder = (ViewHolder)view.getTag();
		}
		else
		{
			holder = new ViewHolder();
			view = getLayoutInflater().inflate(R.layout.listview_search_popup, null);
			holder.txtViewName = (TextView)view.findViewById(R.id.txtView_text1);
			holder.txtViewDistance = (TextView)view.findViewById(R.id.txtView_text3);

			view.setTag(holder);
		}


		HashMap <String, Object> map = getItem(index);
		if(map != null)
		{
			// Even positions such as 0 and 2 get the gray selector and odd ones the plain one; it
			// is set on every bind because a recycled view still carries its previous background.
			if(index % 2 == 0)
			{
				view.setBackgroundResource(R.drawable.listview_selector_gray);
			}
			else
			{
				view.setBackgroundResource(R.drawable.listview_selector);
			}

			holder.txtViewName.setText(String.valueOf(map.get(IntegrationSearchKey.name.name()) == null?"": map.get(IntegrationSearchKey.name.name())));

			String distance;
			// A missing distance becomes "0", so the distance view is shown for every non-null
			// item.
			distance = String.valueOf(map.get(IntegrationSearchKey.distance.name()) == null? "0" : map.get(IntegrationSearchKey.distance.name()));

			if(distance != null && !distance.isEmpty())
			{
				holder.txtViewDistance.setVisibility(View.VISIBLE);
				holder.txtViewDistance.setText(RangerNaviStatic.GetDistance(Integer.parseInt(distance), "km", "m"));
			}
			else
			{
				holder.txtViewDistance.setVisibility(View.INVISIBLE);
			}

		}

		return view;
	}
}
