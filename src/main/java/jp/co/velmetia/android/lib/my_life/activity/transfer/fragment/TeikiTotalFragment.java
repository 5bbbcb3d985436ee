/*
 * Shows the commuter pass routes for one cost type as a list, taken from a map of result sets
 * keyed by that cost type. The caller must set the map, cost type, request data and route type
 * through the setters before the view is created, because onCreateView calls listR straight away
 * and listR reads them. If no course of that type has commuter pass data, one no-data row is shown
 * and taps do nothing. Otherwise, tapping a row opens TransferTeikiPreviewSubActivity with the
 * whole map, the cost type and the tapped position.
 */
package jp.co.velmetia.android.lib.my_life.activity.transfer.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import java.util.HashMap;

import jp.co.velmetia.android.lib.my_carnavi.R;
import jp.co.velmetia.android.lib.my_life.activity.serviceTime.adapter.NoDataAdapter;
import jp.co.velmetia.android.lib.my_life.activity.transfer.TransferTeikiPreviewSubActivity;
import jp.co.velmetia.android.lib.my_life.activity.transfer.adapter.TeikiTotalInfoAdapter;
import jp.co.velmetia.android.lib.my_life.activity.transfer.data.TransferReqData;

import kr.co.velvenix.ekispert.api.data.Course;
import kr.co.velvenix.ekispert.api.data.ResultSet;

public class TeikiTotalFragment extends Fragment {

	/**
	 * Keyed by the cost type turned into a string, so cost type 2 looks up "2". A missing key
	 * makes get return null, and listR and adapterSize then throw a NullPointerException.
	 */
	HashMap<String, ResultSet> hashMap;
	HashMap<String, Integer> hashMapT;
	TeikiTotalInfoAdapter totalInfoAdapter;
	boolean isFromTransferMenu;
	int teikiCostType;
	TransferReqData transferReqData;
	int routeDataType;
	ListView listView;
	int routeNo;
	int tabNo;
	int courseIdx;

	public HashMap<String, Integer> getHashMapT() {
		return hashMapT;
	}

	public void setHashMapT(HashMap<String, Integer> hashMapT) {
		this.hashMapT = hashMapT;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_total_route_preview, container, false);
		listView = (ListView) view.findViewById(R.id.listView);
		listR(false);

		return view;
	}

	/**
	 * Builds a new adapter on each call and puts it into the list view. Calling this again after
	 * changing the cost type redraws the list for the new type.
	 */
	public void listR(boolean isNe) {
		totalInfoAdapter = new TeikiTotalInfoAdapter(getActivity(), hashMap.get("" + teikiCostType),
				transferReqData, routeDataType, adapterSize());
		if (isNe) {
			totalInfoAdapter.notifyDataSetChanged();
		}

		// With zero matching courses, the plain no-data adapter replaces the route adapter. The
		// click listener is cleared so the no-data row opens nothing.
		if (adapterSize() == 0) {
			String[] nodata = {
					getResources().getString(R.string.life_navi_service_time_search_no_data)
			};
			listView.setAdapter(new NoDataAdapter(getActivity(), R.layout.listview_item_row_style1_optimization, nodata));
			listView.setOnItemClickListener(null);
		} else {
			listView.setAdapter(totalInfoAdapter);
			listView.setOnItemClickListener(OnItemClickListener);
		}
	}


	/**
	 * Passes the full map rather than the selected course, so the next screen looks up the cost
	 * type and route number on its own.
	 */
	private AdapterView.OnItemClickListener OnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(getActivity(), TransferTeikiPreviewSubActivity.class);
				intent.putExtra("EXTRA_TRANSFER_REQ_DATA", transferReqData);
				intent.putExtra("EXTRA_KEY_ROUTE_TYPE", routeDataType);
				intent.putExtra("EXTRA_TRANSFER_DATA", hashMap);
				intent.putExtra("EXTRA_TRANSFER_TEIKI_COST_TYPE", teikiCostType);
				// The row index in the shown list is sent as the route number.
				intent.putExtra("EXTRA_KEY_ROUTE_NO",position);
				intent.putExtra("teikiCost", hashMapT);

				startActivity(intent);
		}
	};

	// Counts the courses of the current cost type that carry commuter pass data
	private int adapterSize() {
		// Courses with a null teiki are skipped. For example, three courses where only the second
		// lacks teiki give a size of 2, and an empty course array gives 0.
		int size = 0;
		Course[] course = hashMap.get("" + teikiCostType).course;
		int len = hashMap.get("" + teikiCostType).course.length;
		for(int i = 0; i < len; i++) {
			if (course[i].teiki != null) {
				size++;
			}
		}
		return size;
	}

	public HashMap<String, ResultSet> getHashMap() {
		return hashMap;
	}

	public void setHashMap(HashMap<String, ResultSet> hashMap) {
		this.hashMap = hashMap;
	}


	public int getTeikiCostType() {
		return teikiCostType;
	}

	public void setTeikiCostType(int teikiCostType) {
		this.teikiCostType = teikiCostType;
	}

	public TransferReqData getTransferReqData() {
		return transferReqData;
	}

	public void setTransferReqData(TransferReqData transferReqData) {
		this.transferReqData = transferReqData;
	}

	public boolean isFromTransferMenu() {
		return isFromTransferMenu;
	}

	public void setFromTransferMenu(boolean isFromTransferMenu) {
		this.isFromTransferMenu = isFromTransferMenu;
	}

	public int getRouteDataType() {
		return routeDataType;
	}

	public void setRouteDataType(int routeDataType) {
		this.routeDataType = routeDataType;
	}

	public int getRouteNo() {
		return routeNo;
	}

	public void setRouteNo(int routeNo) {
		this.routeNo = routeNo;
	}

	public int getTabNo() {
		return tabNo;
	}

	public void setTabNo(int tabNo) {
		this.tabNo = tabNo;
	}

	public int getCourseIdx() {
		return courseIdx;
	}

	public void setCourseIdx(int courseIdx) {
		this.courseIdx = courseIdx;
	}
}
