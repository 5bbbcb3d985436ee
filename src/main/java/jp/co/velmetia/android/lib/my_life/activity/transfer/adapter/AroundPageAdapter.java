/*
 * Binds rows of a nearby-search result list into a recycled row layout, where each row is a map of
 * string keys to values and shows a name, a genre, a distance and an estimated walking time.
 * getView reuses the ViewHolder kept in a recycled view's tag, or inflates a new row and stores
 * one there. It then fills the row from the item map. setWalkTime turns the same distance into
 * minutes on foot. keywordType is only stored here, for callers to read back through
 * getKeywordType.
 */
package jp.co.velmetia.android.lib.my_life.activity.transfer.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import jp.co.velmetia.android.lib.my_carnavi.R;
import jp.co.velmetia.android.lib.my_life.activity.RangerNaviStatic;
import jp.co.velmetia.android.lib.my_life.activity.serviceTime.adapter.HistoryKeywordPageAdapter;
import jp.co.velmetia.android.lib.my_life.activity.serviceTime.type.IntegrationSearchKey;
import jp.co.velmetia.android.lib.my_life.activity.transfer.type.AroundKey;

public class AroundPageAdapter extends HistoryKeywordPageAdapter
{
	final String LOG_TAG = "AroundPageAdapter";

	/**
	 * Set only by the three-argument constructor; the two-argument one leaves it at 0.
	 */
	private int keywordType;


	public AroundPageAdapter(Context context, ArrayList<HashMap<String, Object>> datas)
	{
		super(context, datas);
	}

	public AroundPageAdapter(Context context, ArrayList<HashMap<String, Object>> datas, int keywordType)
	{
		super(context, datas);
		this.keywordType = keywordType;
	}

	public int getKeywordType()
	{
		return this.keywordType;
	}

	/**
	 * Caches the row's text views so a recycled row skips findViewById; it is stored as the view's
	 * tag.
	 */
	public class ViewHolder
	{
		public TextView txtViewName;
		TextView txtViewGenre, txtViewWalkMin;
		public TextView txtViewDistance;
	}
	/**
	 * getViewの補助
	 * @see jp.co.velmetia.android.lib.my_life.activity.serviceTime.adapter.CustomBaseAdapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	@Override
	public View getView(final int index, View convertView, ViewGroup arg2)
	{
		final ViewHolder holder;
		View view = convertView;

		if(view != null)
		{
			holder = (ViewHolder)view.getTag();
		}
		else
		{
			holder = new ViewHolder();
			view = getLayoutInflater().inflate(R.layout.listview_search_arround, null);
			holder.txtViewName = (TextView)view.findViewById(R.id.txtView_text1);
			holder.txtViewGenre = (TextView)view.findViewById(R.id.txtView_text2);
			holder.txtViewDistance = (TextView)view.findViewById(R.id.txtView_text3);
			holder.txtViewWalkMin = (TextView)view.findViewById(R.id.txtView_text4);

			view.setTag(holder);
		}


		HashMap <String, Object> map = getItem(index);
		if(map != null)
		{
			// Name and genre are shown only when the item carries a searchCode entry; otherwise
			// both are blanked so a recycled row keeps no old text.
			if(map.get(AroundKey.searchCode.name()) != null)
			{
				holder.txtViewName.setText(String.valueOf(map.get(AroundKey.name.name()) == null?"": map.get(AroundKey.name.name())));
				holder.txtViewGenre.setText(String.valueOf(map.get(AroundKey.genre.name()) != null? map.get(AroundKey.genre.name()) : ""));
			}
			else
			{
				holder.txtViewName.setText("");
				holder.txtViewGenre.setText("");
			}

			String distance;
			// A missing distance becomes "0", so the string is never empty here and the distance
			// and walk-time views are shown; a value that is not a whole number makes parseInt
			// throw.
			distance = String.valueOf(map.get(IntegrationSearchKey.distance.name()) == null? "0" : map.get(IntegrationSearchKey.distance.name()));

			if(distance != null && !distance.isEmpty())
			{
				holder.txtViewDistance.setVisibility(View.VISIBLE);
				holder.txtViewWalkMin.setVisibility(View.VISIBLE);
				holder.txtViewDistance.setText(RangerNaviStatic.GetDistance(Integer.parseInt(distance), "km", "m"));
				setWalkTime(holder.txtViewWalkMin, Integer.parseInt(distance));
			}
			else
			{
				holder.txtViewDistance.setVisibility(View.GONE);
				holder.txtViewWalkMin.setVisibility(View.GONE);
			}
		}

		return view;
	}

	private void setWalkTime(TextView view, int distance)
	{
		if(view == null)
		{
			return;
		}

		// Distances of 10000 or more leave the walk-time text blank. Below that, for example, 850
		// divided by the pace of 60 is 14.17, which rounds to 14 and shows as 徒歩約 14分.
		if(distance >= 10000)
		{
			view.setText("");
		}
		else
		{
			// walking pace in meters per minute
			float pace = 60;

			int minute = (int)Math.round((double)distance/pace);
			view.setText(String.format(Locale.JAPAN, "徒歩約 %d分", minute));
		}
	}
}
