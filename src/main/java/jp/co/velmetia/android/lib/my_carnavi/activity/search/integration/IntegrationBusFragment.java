/*
 * Lists the bus results carried in the integrated search parameters and, when a row is tapped,
 * requests address data for its coordinates and opens the map. onCreateView reads an
 * IntegrationParam from the host activity's intent, builds a SearchManager bound to this
 * fragment's handler, attaches the adapter and builds one row per bus item, or a single no-data
 * row when there are none. A tap stores the row position in tempPosition before the request.
 * IntegrationBusHandler reads that position back when the reply comes, so the list must stay
 * unchanged in between.
 */
package jp.co.velmetia.android.lib.my_carnavi.activity.search.integration;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.HashMap;

import jp.co.velmetia.android.lib.my_carnavi.R;
import jp.co.velmetia.android.lib.my_carnavi.common.Common;
import jp.co.velmetia.android.lib.my_carnavi.common.adapter.search.IntegrationListViewAdapter;
import jp.co.velmetia.android.lib.my_carnavi.common.util.MapUtil;
import jp.co.velmetia.android.lib.my_carnavi.data.search.AddressParam;
import jp.co.velmetia.android.lib.my_carnavi.data.search.IntegrationItem;
import jp.co.velmetia.android.lib.my_carnavi.data.search.IntegrationListViewItem;
import jp.co.velmetia.android.lib.my_carnavi.data.search.IntegrationParam;
import jp.co.velmetia.android.lib.my_carnavi.manager.search.SearchManager;

public class IntegrationBusFragment extends Fragment {

	/**
	 * Intent extra key for a Serializable IntegrationParam; onCreateView reads it at once, so the
	 * host activity must always supply it.
	 */
	public static final String EXTRA_TYPE_PARAM = "INTEGRATION_PARAM";
	private Common mCommon = new Common();
	private Context mContext;

	private RelativeLayout mSortLayout;

	private ListView mListView;
	private IntegrationListViewAdapter mIntegrationListViewAdapter;
	/**
	 * Created with the fragment, so it exists before onCreateView passes it to SearchManager and
	 * the adapter.
	 */
	private IntegrationBusHandler mIntegrationBusHandler = new IntegrationBusHandler();
	private IntegrationParam mIntegrationParam = null;
	private AddressParam mAddressParam = null;
	private SearchManager mSearchManager = null;
	private ArrayList<IntegrationListViewItem> mIntegrationListViewItem = new ArrayList<IntegrationListViewItem>();
	private boolean isFromMap;
	private boolean isNaviSearch;
	/**
	 * Row tapped last; the click listener writes it and the handler reads it when the reply
	 * arrives.
	 */
	private int tempPosition;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_integration, container, false);

		// パラメータ情報を取得
		this.mIntegrationParam = (IntegrationParam) getActivity().getIntent().getSerializableExtra(EXTRA_TYPE_PARAM);
		this.mAddressParam = new AddressParam();
		this.mAddressParam.naviLocationData = mIntegrationParam.naviLocationData;
		// SearchManager gets the fragment's handler, whose handleMessage reacts to
		// HTTP_READ_TYPE_ADDRESS.
		mSearchManager = new SearchManager(mContext, mCommon, mIntegrationBusHandler);
		this.mSortLayout = (RelativeLayout) view.findViewById(R.id.sortLayout);
		this.mSortLayout.setVisibility(View.GONE);
		this.mListView = (ListView) view.findViewById(R.id.listView);
		// Order matters: the adapter must exist before onDefaultDataReadListView calls
		// notifyDataSetChanged on it.
		this.onInitListView();
		this.onDefaultDataReadListView();

		return view;
	}

	private void onInitListView(){
		mIntegrationListViewAdapter = new IntegrationListViewAdapter(mContext, mIntegrationListViewItem,mIntegrationBusHandler);
		this.mListView.setAdapter(mIntegrationListViewAdapter);
		this.mListView.setOnItemClickListener(this.onItemClickListener);
	}

	/**
	 * count stays 0 when busItems is null or empty, and that zero is what selects the placeholder
	 * row below.
	 */
	private void onDefaultDataReadListView(){
		int count = 0;
		mIntegrationListViewItem.clear();
		IntegrationItem item = null;
		IntegrationListViewItem integrationListViewItem = null;

		if(mIntegrationParam.busItems != null){
			count = mIntegrationParam.busItems.size();
			for(int i=0;i<count;i++){
				item = mIntegrationParam.busItems.get(i);
				// Each row's index is the list size before adding, so three bus items get indices
				// 0, 1 and 2; the distance is kept both raw and as converted by
				// MapUtil.getConvertDistance.
				integrationListViewItem = new IntegrationListViewItem(IntegrationListViewAdapter.ROW_TYPE_BUS, mIntegrationListViewItem.size(),
						item.getName(), item.getGenre(), item.getLatitude(), item.getLongitude(), "", item.getDistance(),
						MapUtil.getConvertDistance(item.getDistance()));
				mIntegrationListViewItem.add(integrationListViewItem);
			}

			// カレント番号
			mIntegrationParam.setBusCurrentIndex(count);
		}

		// With no bus items the list still gets one ROW_TYPE_NO_DATA row, so it never shows empty.
		if( count == 0 ){
			mIntegrationListViewItem.add(new IntegrationListViewItem(IntegrationListViewAdapter.ROW_TYPE_NO_DATA, 0));
		}

		this.mIntegrationListViewAdapter.notifyDataSetChanged();
	}

	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Placeholder rows carry no place, so taps on them send no request.
			if(mIntegrationListViewAdapter.getItem(position).getRowType() !=  IntegrationListViewAdapter.ROW_TYPE_NO_DATA){
				// 選択位置の緯度経度で情報取得
			    tempPosition = position;
			    HashMap<String, String> paramMap = new HashMap<String, String>();
				paramMap.put("latitude",String.valueOf(mIntegrationListViewAdapter.getItem(position).getLatitude()));
				paramMap.put("longitude",String.valueOf(mIntegrationListViewAdapter.getItem(position).getLongitude()));
	        	// The tapped row's latitude and longitude, as strings, are the request parameters.
	        	mSearchManager.onDataReadHttp(SearchManager.HTTP_READ_TYPE_ADDRESS, paramMap);
			}
		}
	};

	class IntegrationBusHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			Intent activityCallIntent = null;

			// API結果を受け取り地図へ遷移
			if(msg.what == SearchManager.HTTP_READ_TYPE_ADDRESS){
				// Name and coordinates come from the row saved in tempPosition, the looked-up text
				// from mSearchManager.resultValue, and the navigation location goes through
				// copyByValue rather than as the shared instance.
				activityCallIntent = mSearchManager.onMoveMap(90401,
						mIntegrationListViewAdapter.getItem(tempPosition).getName(),
						mSearchManager.resultValue,
						mIntegrationListViewAdapter.getItem(tempPosition).getLatitude() ,
						mIntegrationListViewAdapter.getItem(tempPosition).getLongitude(),
						"0", mIntegrationParam.naviLocationData.copyByValue());
				// The map is told it was not opened from a map screen.
				activityCallIntent.putExtra("EXTRA_FROM_MAP", false);
				startActivity(activityCallIntent);
	        }
		}
	};

	public void setFromMap(boolean isFromMap){
		this.isFromMap = isFromMap;
	}

	public void setNaviSearch(boolean isNaviSearch){
		this.isNaviSearch = isNaviSearch;
	}

}
