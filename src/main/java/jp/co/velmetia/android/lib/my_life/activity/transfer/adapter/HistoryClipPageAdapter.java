/*
 * Shows saved transfer clips, each row a map of string keys to values. A row shows start, optional
 * via and goal addresses, a day, and departure and arrival times followed by short start and
 * arrival words from string resources. getView recycles rows through a ViewHolder that adds a
 * sixth text view and an arrow to the base holder's fields. In edit mode, a checkbox on each row
 * writes its state into the row's map under isChecked, so callers read selections from the data
 * rather than from the views.
 */
package jp.co.velmetia.android.lib.my_life.activity.transfer.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import jp.co.velmetia.android.lib.my_carnavi.R;
import jp.co.velmetia.android.lib.my_life.activity.serviceTime.adapter.CustomBaseAdapter;
import jp.co.velmetia.android.lib.my_life.activity.serviceTime.adapter.HistoryKeywordPageAdapter;
import jp.co.velmetia.android.lib.my_life.manager.db.colums.TransferClip;

public class HistoryClipPageAdapter extends HistoryKeywordPageAdapter
{
	/**
	 * Read once in the constructor and appended to the start and goal times on every bind.
	 */
	String mStartWordShort;
	String mArrivalWordShort;

	public HistoryClipPageAdapter(Context context, ArrayList<HashMap<String, Object>> datas)
	{
		super(context, datas);

		mStartWordShort   = context.getString(R.string.ranger_navi_total_search_start_short);
		mArrivalWordShort = context.getString(R.string.ranger_navi_total_search_arrival_short);
	}

	class ViewHolder extends CustomBaseAdapter.ViewHolder
	{
		public TextView txtView6;
		public TextView txtViewArrow;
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
			view = getLayoutInflater().inflate(R.layout.listview_item_row_style8, null);
			holder.txtView1 = (TextView)view.findViewById(R.id.txtView_text1);
			holder.txtView2 = (TextView)view.findViewById(R.id.txtView_text2);
			holder.txtView3 = (TextView)view.findViewById(R.id.txtView_text3);
			holder.txtView4 = (TextView)view.findViewById(R.id.txtView_text4);
			holder.txtView5 = (TextView)view.findViewById(R.id.txtView_text5);
			holder.checkBox = (CheckBox)view.findViewById(R.id.checkbox);

			holder.txtView6 = (TextView)view.findViewById(R.id.txtView_text6);
			holder.txtViewArrow = (TextView)view.findViewById(R.id.txtView_arrow);
			view.setTag(holder);
		}

		HashMap<String, Object> map = getItem(index);
		if(map != null)
		{
            if(holder.checkBox != null)
            {
				// The tag carries the current position, so a recycled checkbox writes into the map
				// of the row it now shows, not the one it was created for.
				holder.checkBox.setTag(Integer.valueOf(index));
				holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
				{
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
					{
						getItem((Integer)buttonView.getTag()).put("isChecked", isChecked);
					}
				});

				// The listener is attached before setChecked, so a state change made here also
				// runs it and stores the same value back into this row's map.
				if(this.isEditMode())
				{
					holder.checkBox.setChecked(map.get("isChecked")==null?false:(Boolean)map.get("isChecked"));
					holder.checkBox.setVisibility(View.VISIBLE);
				}
				else
				{
					// Leaving edit mode clears each drawn row's selection in the data as well as
					// on screen.
					map.put("isChecked",false);
					holder.checkBox.setChecked(false);
					holder.checkBox.setVisibility(View.GONE);
				}
            }

			// 二件表記かどうか判定
			String via = map.get(TransferClip.vaddress.name()) == null ? null : String.valueOf(map.get(TransferClip.vaddress.name()));
			// A non-empty via address switches to the three-stop layout: start, via and goal, with
			// the arrow shown. Otherwise only start and goal are shown and the extra views are
			// hidden.
			if(via != null && !via.isEmpty())
			{
				// 二件表記の場合
				holder.txtView1.setText(String.valueOf(map.get(TransferClip.saddress.name())));
				holder.txtView2.setText(String.valueOf(map.get(TransferClip.vaddress.name())));
				holder.txtView6.setText(String.valueOf(map.get(TransferClip.gaddress.name())));
				holder.txtView6.setVisibility(View.VISIBLE);

				holder.txtViewArrow.setVisibility(View.VISIBLE);
			}
			else
			{
				holder.txtView1.setText(String.valueOf(map.get(TransferClip.saddress.name())));
				holder.txtView2.setText(String.valueOf(map.get(TransferClip.gaddress.name())));
				holder.txtView6.setVisibility(View.GONE);
				holder.txtViewArrow.setVisibility(View.GONE);
			}

			// 曜日/日付
			holder.txtView3.setText(String.valueOf(map.get(TransferClip.day.name())));

			// 時間/テキスト
			holder.txtView4.setText(String.format(Locale.JAPAN, "%s%s", String.valueOf(map.get(TransferClip.sDate.name())), mStartWordShort));
			holder.txtView5.setText(String.format(Locale.JAPAN, "%s%s", String.valueOf(map.get(TransferClip.gDate.name())), mArrivalWordShort));
		}

		return view;
	}
}
