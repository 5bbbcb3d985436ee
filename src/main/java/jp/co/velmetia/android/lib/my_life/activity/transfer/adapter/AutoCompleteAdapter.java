/*
 * Supplies suggestion strings to an autocomplete field and keeps a numeric code for each
 * suggestion in step with it. fullList is what getCount, getItem and getView show. ArrayFilter
 * matches the typed prefix against the mOriginalValues snapshot, then takes the display name and
 * code at the same index from mResultValues and mCodes. publishResults swaps in the new names and
 * codes together. Callers that replace the data use setFullList and setFullCodeList, which must
 * leave the names, result names and codes index-aligned.
 */
package jp.co.velmetia.android.lib.my_life.activity.transfer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Locale;

import jp.co.velmetia.android.lib.my_carnavi.R;

public class AutoCompleteAdapter extends ArrayAdapter<String> implements Filterable
{
	/**
	 * The list currently displayed; publishResults replaces it with each filter result.
	 */
	private ArrayList<String> fullList;
	private ArrayList<Integer> fullCodeList;
	private ArrayFilter mFilter;
	/**
	 * Snapshot of the unfiltered names that every filter pass matches against, so narrowing
	 * fullList never narrows the search source.
	 */
	private ArrayList<String> mOriginalValues;
	/**
	 * Display names read at the same index as a match in mOriginalValues; setFullList makes it the
	 * same list object as fullList.
	 */
	private ArrayList<String> mResultValues;

	private int[] mCodes;

	public AutoCompleteAdapter(Context context, int resource, int textViewResourceId,
								ArrayList<String> fullList, ArrayList<String> resultList, int[] codes)
	{
		super(context, resource, textViewResourceId, fullList);

		this.fullList = fullList;
		this.mOriginalValues = new ArrayList<String>(this.fullList);
		this.mResultValues = resultList;
		this.mCodes = codes;
		fullCodeList = null;
	}

	public void setFullList(ArrayList<String> list)
	{
		fullList = list;
		mResultValues = fullList;
		// Held as a copy so later changes to the caller's list do not alter what the filter
		// searches.
		mOriginalValues = new ArrayList<String>(fullList);
	}

	public void setFullCodeList(int[] codeList)
	{
		mCodes = codeList;
		fullCodeList = new ArrayList<Integer>();
		for(int n : mCodes)
		{
			fullCodeList.add(n);
		}
	}

	@Override
	public int getCount()
	{
		return (fullList == null)? 0: fullList.size();
	}

	@Override
	public String getItem(int position)
	{
		return (fullList == null)? null: fullList.get(position);

	}

	/**
	 * Returns 0 until a filter result has been published or a code list has been set, because
	 * fullCodeList starts as null.
	 */
	public int getCode(int position)
	{
		return  (fullCodeList == null)? 0: fullCodeList.get(position);

	}

	@Override
	public View getView(int position, View view, ViewGroup parent)
	{
		ViewHolder holder;

		View v = view;
		if(v == null)
		{
			holder = new ViewHolder();
			v = LayoutInflater.from(getContext()).inflate(R.layout.auto_complete_data, null);

			holder.txtViewName = (TextView)v.findViewById(R.id.textView);
			//設定をholderにセット
			v.setTag(holder);
		}
		else
		{
			//ビューからViewHolderを取得
			holder = (ViewHolder)v.getTag();
		}
		holder.txtViewName.setText(String.format(Locale.JAPAN, "%s", getItem(position)));

		return v;
	}

	@Override
	public Filter getFilter()
	{
		if(mFilter == null)
		{
			mFilter = new ArrayFilter();
		}
		return mFilter;
	}

	private class ViewHolder
	{
		TextView txtViewName;
	}

	private class ArrayFilter extends Filter
	{
		private final Object lock = new Object();
		@Override
		protected FilterResults performFiltering(CharSequence prefix)
		{
			FilterResults results = new FilterResults();

			if (mOriginalValues == null)
			{
				synchronized (lock)
				{
					mOriginalValues = new ArrayList<String>(fullList);
				}
			}

			// A null or empty prefix returns every original name with every code in mCodes, so
			// clearing the field restores the full list.
			if (prefix == null || prefix.length() == 0)
			{
				synchronized (lock)
				{
					FilterDataSet dataSet = new FilterDataSet();
					dataSet.names = new ArrayList<String>(mOriginalValues);
					dataSet.codes = new ArrayList<Integer>();

					for(int code : mCodes)
					{
						dataSet.codes.add(code);
					}

					results.values = dataSet;
					results.count = mOriginalValues.size();
				}
			}
			else
			{
				// Matching lowers both sides, so typing "ab" matches "Abc" and "ABD" but not
				// "cab".
				String prefixString = prefix.toString().toLowerCase();

				ArrayList<String> values = mOriginalValues;
				int count = values.size();

				ArrayList<String> newValues = new ArrayList<String>(count);
				ArrayList<Integer> newCodes = new ArrayList<Integer>(count);
				String checkName = "";
				for(int i = 0; i < count; i++)
				{
					String name = values.get(i);
					String nameLowerValue = name.toLowerCase();

					if(nameLowerValue.startsWith(prefixString))
					{
						//重複エントリは表示しない
						String newName = mResultValues.get(i);
						// Only a name equal to the previously accepted one is skipped, so matches
						// A, A, B give A, B, while A, B, A keep all three.
						if(!checkName.equals(newName))
						{
							newValues.add(newName);
							checkName = newName;
							newCodes.add(mCodes[i]);
						}
					}
				}

				FilterDataSet dataSet = new FilterDataSet();
				dataSet.names = newValues;
				dataSet.codes = newCodes;

				results.values = dataSet;
				results.count = newValues.size();
			}

			return results;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void publishResults(CharSequence constraint, FilterResults results)
		{
			if(results.values != null && results.values instanceof FilterDataSet)
			{
				fullList = ((FilterDataSet)results.values).names;
				fullCodeList = ((FilterDataSet)results.values).codes;
			}
			else
			{
				fullList = new ArrayList<String>();
				fullCodeList = new ArrayList<Integer>();
			}

			// An empty result invalidates the data set instead of reporting a change.
			if(results.count > 0)
			{
				notifyDataSetChanged();
			}
			else
			{
				notifyDataSetInvalidated();
			}
		}
	}

	private class FilterDataSet
	{
		public ArrayList<String> names;
		public ArrayList<Integer> codes;
	}
}
