/*
 * Provides a suggestion adapter whose filter matches typed text against one list but shows strings
 * from a second, parallel list. The constructor keeps the given list as fullList, the rows on
 * screen, and keeps a copy of it for searching. Filtering checks each original entry, lowercased,
 * for a prefix match. For each match it adds the result string at the same index, skipping it if
 * it equals the one added just before. publishResults then replaces fullList and refreshes or
 * invalidates the view.
 */
package jp.co.velmetia.android.lib.my_carnavi.activity.search.adpater;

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

/**
 * オートコンプリート用アダプター
 *
 */
public class AutoCompleteAdapter extends ArrayAdapter<String> implements Filterable {
    /**
     * This starts as the constructor's list and is replaced by each filter result, so getCount and
     * getItem follow the latest filter.
     */
    private ArrayList<String>	fullList;
    /**
     * Filtering always searches this copy, so an earlier result never narrows a later search.
     */
    private ArrayList<String>	mOriginalValues;
    /**
     * This is indexed in step with mOriginalValues: entry i is what is shown when original entry i
     * matches, so it must be at least as long.
     */
    private ArrayList<String>	mResultValues;
    private ArrayFilter 		mFilter;
    
    public AutoCompleteAdapter(Context context, int resource, int textViewResourceId, ArrayList<String> objects, ArrayList<String> resultValues) {
        super(context, resource, textViewResourceId, objects);
        
        fullList		= objects;
        mOriginalValues	= new ArrayList<String>(fullList);
        mResultValues	= resultValues;
    }

    @Override
	public int getCount() {
		return fullList == null ? 0 : fullList.size();
	}

	@Override
	public String getItem(int position) {
		return fullList == null ? null : fullList.get(position);
	}
	
	private class ViewHolder {
		TextView txtViewName;
	}
	
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	  ViewHolder mViewHolder;
	    if (convertView == null) {
	        mViewHolder = new ViewHolder();
	        convertView = LayoutInflater.from(getContext()).inflate(R.layout.auto_complete_data, null);
	        mViewHolder.txtViewName = (TextView)convertView.findViewById(R.id.textView);
	        convertView.setTag(mViewHolder);
	    } else {
	        mViewHolder = (ViewHolder)convertView.getTag();
	    }
	    // getItem is formatted through "%s", so a null item shows as the text "null".
	    mViewHolder.txtViewName.setText(String.format(Locale. JAPAN, "%s", getItem(position)));
	    
    	return convertView;
    }
	@Override
	public Filter getFilter() {
		// One filter is created lazily and reused for every call.
		if (mFilter == null) {
			mFilter = new ArrayFilter();
		}
		return mFilter;
	}

	/**
	 * This wraps the names so publishResults can recognise its own results by type.
	 */
	private class FilterDataSet {
		public ArrayList<String> names;
	}
	
	private class ArrayFilter extends Filter {
		private final Object lock = new Object();

		@Override
		protected FilterResults performFiltering(CharSequence pStrPassSequence) {
			FilterResults results = new FilterResults();

			if (mOriginalValues == null) {
				synchronized (lock) {
					mOriginalValues = new ArrayList<String>(fullList);
				}
			}

			// An empty or null constraint shows a copy of all original values, not the result
			// values.
			if (pStrPassSequence == null || pStrPassSequence.length() == 0) {
				synchronized (lock) {
					FilterDataSet filterdata = new FilterDataSet();
					filterdata.names = new ArrayList<String>(mOriginalValues);

					results.values = filterdata;
					results.count = mOriginalValues.size();
				}
			} else {
				// Both sides are lowercased with the default locale before startsWith, so "ab"
				// matches "Abc".
				String strPassValue = pStrPassSequence.toString().toLowerCase();

				final ArrayList<String> values = mOriginalValues;
				final int count = values.size();

				final ArrayList<String> newValues = new ArrayList<String>(count);

				String temp = "";

				for (int i = 0; i < count; i++) {
					final String value = values.get(i);
					final String valueText = value.toLowerCase();

					if (valueText.startsWith(strPassValue)) {
						// 直前に追加したものと同一の名称は追加しない
						String name = mResultValues.get(i);

						// Only repeats in a row are dropped. Results X, X, Y become X, Y, but X,
						// Y, X stay as three rows.
						if (!temp.equals(name)) {
							// 今回処理したデータをテンポラリ内のデータに一旦上書き
							// 次の走査で同一の文章を扱わない為に必要
							temp = name;
							newValues.add(name);
						}
					}
				}

				FilterDataSet filterdata = new FilterDataSet();
				filterdata.names = newValues;

				results.values = filterdata;
				results.count = newValues.size();
			}

			return results;
		}
		
		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {
			// Values that are not a FilterDataSet leave an empty list.
			if (results.values != null) {
				if (results.values instanceof FilterDataSet) {
					FilterDataSet data = (FilterDataSet) results.values;
					fullList = data.names;
				} else {
					fullList = new ArrayList<String>();
				}
			} else {
				fullList = new ArrayList<String>();
			}

			// A count of zero invalidates the data set instead of notifying a change.
			if (results.count > 0)
				notifyDataSetChanged();
			else
				notifyDataSetInvalidated();
		}
	}
}
