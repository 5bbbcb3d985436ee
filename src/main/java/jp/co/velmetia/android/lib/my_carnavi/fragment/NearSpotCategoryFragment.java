/*
 * Shows a list of search result items in a NearGuideAdapter, or a no-data label when there are
 * none. Callers supply the items and a Handler through setters. onCreateView inflates the layout
 * and, if items are present, builds or refreshes the adapter. initializeAdapter can be called
 * again later to supply new items, but only after the view exists, because it uses listView.
 */
package jp.co.velmetia.android.lib.my_carnavi.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import jp.co.velmetia.android.lib.my_carnavi.R;
import jp.co.velmetia.android.lib.my_carnavi.activity.search.adpater.NearGuideAdapter;
import jp.co.velmetia.android.lib.my_carnavi.data.search.SearchResultListViewItem;

public class NearSpotCategoryFragment extends Fragment {
	
	private TextView txt_no_data;
	private ListView listView;
	private NearGuideAdapter nearGuideAdapter;
	private Handler searchResultHandler;
	private ArrayList<SearchResultListViewItem> searchResultListViewItem;
	private int categoryType;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.item_near_spot_category, container, false);
		txt_no_data = (TextView) v.findViewById(R.id.txt_no_data);
		listView = (ListView) v.findViewById(R.id.listView);
		// Items show here only if setSearchResultListViewItem was called before the view was
		// created; a null or empty list shows txt_no_data instead.
		if(searchResultListViewItem != null && searchResultListViewItem.size() > 0) {
			initializeAdapter(searchResultListViewItem);
			txt_no_data.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
		} else {
			txt_no_data.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		}
		return v;
	}
	
	public void initializeAdapter(ArrayList<SearchResultListViewItem> searchResultListViewItem) {
		// The existing adapter is reused: its data is replaced, and it is attached again only when
		// the current ListView has no adapter or a different one, as after the view is inflated
		// again.
		if(nearGuideAdapter != null) {
			this.searchResultListViewItem = searchResultListViewItem;
			nearGuideAdapter.refreshDataSet(this.searchResultListViewItem);
			if(listView.getAdapter() == null || (!(listView.getAdapter().equals(nearGuideAdapter)))) {
				listView.setAdapter(nearGuideAdapter);
			}
		} else {
			this.searchResultListViewItem = searchResultListViewItem;
			// The Handler is read only here, so a Handler set later through setSearchResultHandler
			// never reaches an adapter that already exists.
			nearGuideAdapter = new NearGuideAdapter(getContext(), searchResultHandler, this.searchResultListViewItem);
			listView.setAdapter(nearGuideAdapter);
		}
	}
	

	/*** getters && setters ***/

	public ArrayList<SearchResultListViewItem> getSearchResultListViewItem() {
		return searchResultListViewItem;
	}

	public void setSearchResultListViewItem(ArrayList<SearchResultListViewItem> searchResultListViewItem) {
		this.searchResultListViewItem = searchResultListViewItem;
	}

	public Handler getSearchResultHandler() {
		return searchResultHandler;
	}

	public void setSearchResultHandler(Handler searchResultHandler) {
		this.searchResultHandler = searchResultHandler;
	}

	public int getCategoryType() {
		return categoryType;
	}

	public void setCategoryType(int categoryType) {
		this.categoryType = categoryType;
	}
}
