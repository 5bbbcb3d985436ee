/*
 * Lists the route search results from a ResultSet and opens TransferPreviewSubActivity for the
 * route the user taps. The owner injects every input through setters before the view is created.
 * onCreateView hands resultSet, tabNo, routeDataType and transferReqData to a TotalInfoAdapter.
 * The click listener forwards the same request data, the result set and the tapped position to the
 * preview screen.
 */
package jp.co.velmetia.android.lib.my_life.activity.transfer.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import jp.co.velmetia.android.lib.my_carnavi.R;
import jp.co.velmetia.android.lib.my_life.activity.transfer.TransferPreviewSubActivity;
import jp.co.velmetia.android.lib.my_life.activity.transfer.adapter.TotalInfoAdapter;
import jp.co.velmetia.android.lib.my_life.activity.transfer.data.TransferReqData;
import jp.co.velmetia.android.lib.my_life.activity.transfer.type.TransferTimeType;

import kr.co.velvenix.ekispert.api.data.ResultSet;

public class TotalFragment extends Fragment {

	int routeDataType;
	TransferTimeType transferTimeType;
	Handler mainHandler;
	TransferReqData transferReqData;
	ResultSet resultSet;
	boolean isFromTransferMenu;		// 교통정보 메뉴에서 들어온 경우:True
	boolean isFromMap;
	int routeNo;
	int tabNo;

	/**
	 * Sends the tapped list position as the route number, along with the request, route type,
	 * result set and map flag, so the preview shows that route.
	 */
	private AdapterView.OnItemClickListener OnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
			Intent intentTransferPreviewSubActivity = new Intent(getActivity(), TransferPreviewSubActivity.class);
			intentTransferPreviewSubActivity.putExtra("EXTRA_TRANSFER_REQ_DATA", transferReqData);
			intentTransferPreviewSubActivity.putExtra("EXTRA_KEY_ROUTE_TYPE", routeDataType);
			intentTransferPreviewSubActivity.putExtra("EXTRA_TRANSFER_DATA", resultSet);
				intentTransferPreviewSubActivity.putExtra("EXTRA_KEY_ROUTE_NO", position);
			intentTransferPreviewSubActivity.putExtra("EXTRA_FROM_MAP", isFromMap);
			// The time type is optional; it adds its own extras to the intent only when one was
			// set.
			if(null != transferTimeType) {
				transferTimeType.AttachTo(intentTransferPreviewSubActivity);
			}
			startActivity(intentTransferPreviewSubActivity);
		}
	};


	public TotalFragment() {
		// Required empty public constructor
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_total_route_preview, container, false);
		ListView listView = (ListView)v.findViewById(R.id.listView);
		// The adapter reads the fields as they are at view creation, so setters called later do
		// not change the list until the view is rebuilt.
		TotalInfoAdapter adapter = new TotalInfoAdapter(getActivity(),resultSet, tabNo).setRouteDataType(routeDataType).setTransferReqData(transferReqData);

		listView.setAdapter(adapter);
		listView.setOnItemClickListener(OnItemClickListener);
		return v;
	}

	public void setMainHandler(Handler mainHandler) {
		this.mainHandler = mainHandler;
	}

	public int getRouteDataType() {
		return routeDataType;
	}

	public void setRouteDataType(int routeDataType) {
		this.routeDataType = routeDataType;
	}

	public void setResultSet(ResultSet resultSet) { this.resultSet = resultSet; }

	public void setFromTransferMenu(boolean fromTransferMenu) {	isFromTransferMenu = fromTransferMenu;	}

	public void setTransferTimeType(TransferTimeType transferTimeType){
		this.transferTimeType = transferTimeType;
	}

	public void setTransferReqData(TransferReqData transferReqData) {
		this.transferReqData = transferReqData;
	}

	public void setRouteNo(int routeNo) {
		this.routeNo = routeNo;
	}

	public void setFromMap(boolean fromMap) {
		isFromMap = fromMap;
	}

	public void setTabNo(int tabNo) {
		this.tabNo = tabNo;
	}
}
