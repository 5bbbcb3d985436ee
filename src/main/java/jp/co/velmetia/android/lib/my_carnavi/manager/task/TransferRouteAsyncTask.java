/*
 * Runs a transit route search over HTTP for one RouteReqData and parses the reply into a
 * TotalData. On success it stores the same raw bytes and the same TotalData object in RouteManager
 * under five RouteDataType slots: ARRIVAL_TIME_SORT, GUIDE_TIME_SORT, CHARGE_SORT, TRANSFER_SORT
 * and LAST_TIME_SORT. It reuses the fields and onPostExecute of CarRouteAsyncTask, so the handler
 * receives the result through the same message mapping. Failures are reported either as
 * ERR_MSG_ROUTE_TRANSFER with a detail code or as ERR_TYPE_HTTP_ERROR with the HTTP response code.
 */
package jp.co.velmetia.android.lib.my_carnavi.manager.task;

import android.content.Context;
import android.os.Handler;

import jp.co.velmetia.android.lib.my_carnavi.common.CommonHandler;
import jp.co.velmetia.android.lib.my_carnavi.data.navi.RouteReqData;
import jp.co.velmetia.android.lib.my_carnavi.http.HttpRequestManager;
import jp.co.velmetia.android.lib.my_carnavi.http.protocol.RouteRequestProtocol;
import jp.co.velmetia.android.lib.my_carnavi.manager.RouteManager;
import jp.co.velmetia.android.lib.my_life.activity.transfer.RouteDataType;
import jp.co.velmetia.android.lib.my_life.activity.transfer.TransferErrorCode;
import jp.co.velmetia.android.lib.my_life.activity.transfer.data.TotalData;
import jp.co.velmetia.android.lib.my_life.activity.walk.WalkErrorCode;

public class TransferRouteAsyncTask extends CarRouteAsyncTask {

	/**
	 * コンストラクタ
	 * @param context
	 * @param handler
	 */
	public TransferRouteAsyncTask(Context context, Handler handler) {
		super(context, handler);
	}

	/*
	 * (非 Javadoc)
	 * @see jp.co.velmetia.android.lib.my_carnavi.manager.task.HttpRequestAsyncTask#doInBackground(java.lang.Object[])
	 */
	@Override
	protected Object doInBackground(Object... requestData) {
		// super.doInBackground is not called here; a null array returns before the result code is
		// set to 1, which leaves the base default of failure.
		if (requestData == null) {
			return null;
		}
		// Only the first element is read, and it is also handed to TotalData below.
		RouteReqData routeReqData = (RouteReqData)requestData[0];
		this.setResultCode(1);
		this.setResultDetailCode(0);
		
	    RouteRequestProtocol protocol = new RouteRequestProtocol(this.getRouteReqType());
	    // As in CarRouteAsyncTask, guidance is asked for until the via point is passed. No long read
	    // timeout is set here for any request type.
	    protocol.setData(routeReqData, this.getLinkId(), !this.isPassedVia(), this.getLifeRangerId());
		// The second constructor argument is false here, unlike in the car task.
		HttpRequestManager requestManager = new HttpRequestManager(protocol,false);

		byte[] responseData = requestManager.getRequestData();
		// A cancelled task, a null reply and an empty reply all become ERR_TYPE_HTTP_ERROR with
		// the manager's response code.
		if (this.isCancelled() == false && responseData != null && responseData.length > 0) {
			TotalData totalData = new TotalData(routeReqData);
			totalData.init(responseData, this.getContext());
			// 解析エラー or RESTエラーコードチェック
			if (totalData.isParsingError() == true) {
				this.setResultCode(CommonHandler.ERR_MSG_ROUTE_TRANSFER);
				this.setResultDetailCode(TransferErrorCode.FAIL_PARSING_JORDAN.getValue());
			} else if (totalData.getErrorCode() == WalkErrorCode.SUCCESS.getValue()) {
				// 到着時刻
				RouteManager.getInstance().setRouteByteData(RouteDataType.ROUTE_TYPE_ARRIVAL_TIME_SORT.ordinal(), responseData);
		    	// Success is tested against WalkErrorCode.SUCCESS and the result code then stays
		    	// 1; each of the five slots receives identical bytes and the same TotalData
		    	// instance.
		    	RouteManager.getInstance().setRouteData(RouteDataType.ROUTE_TYPE_ARRIVAL_TIME_SORT.ordinal(), totalData);
		    	// 時間
		    	RouteManager.getInstance().setRouteByteData(RouteDataType.ROUTE_TYPE_GUIDE_TIME_SORT.ordinal(), responseData);
		    	RouteManager.getInstance().setRouteData(RouteDataType.ROUTE_TYPE_GUIDE_TIME_SORT.ordinal(), totalData);
		    	// 料金
		    	RouteManager.getInstance().setRouteByteData(RouteDataType.ROUTE_TYPE_CHARGE_SORT.ordinal(), responseData);
		    	RouteManager.getInstance().setRouteData(RouteDataType.ROUTE_TYPE_CHARGE_SORT.ordinal(), totalData);
		    	// 乗り換え
		    	RouteManager.getInstance().setRouteByteData(RouteDataType.ROUTE_TYPE_TRANSFER_SORT.ordinal(), responseData);
		    	RouteManager.getInstance().setRouteData(RouteDataType.ROUTE_TYPE_TRANSFER_SORT.ordinal(), totalData);
		    	// ラストタイム
		    	RouteManager.getInstance().setRouteByteData(RouteDataType.ROUTE_TYPE_LAST_TIME_SORT.ordinal(), responseData);
		    	RouteManager.getInstance().setRouteData(RouteDataType.ROUTE_TYPE_LAST_TIME_SORT.ordinal(), totalData);
			} else {
				this.setResultCode(CommonHandler.ERR_MSG_ROUTE_TRANSFER);
				// The server's own error code becomes the detail code.
				this.setResultDetailCode(totalData.getErrorCode());
			}
		} else {
			this.setResultCode(CommonHandler.ERR_TYPE_HTTP_ERROR);
			this.setResultDetailCode(requestManager.getResponseCode());
		}
		return null;
	}
}
