/*
 * Runs a walking route search over HTTP and parses the reply into a WalkData. On success it stores
 * that data in RouteManager under the ROUTE_TYPE_WALK slot and as both auto-reroute data and
 * reroute data. The fields and the handler message come from CarRouteAsyncTask.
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
import jp.co.velmetia.android.lib.my_life.activity.walk.WalkErrorCode;
import jp.co.velmetia.android.lib.my_life.activity.walk.data.WalkData;

public class WalkRouteAsyncTask extends CarRouteAsyncTask {

	/**
	 * コンストラクタ
	 * @param context
	 * @param handler
	 */
	public WalkRouteAsyncTask(Context context, Handler handler) {
		super(context, handler);
	}

	/*
	 * (非 Javadoc)
	 * @see jp.co.velmetia.android.lib.my_carnavi.manager.task.HttpRequestAsyncTask#doInBackground(java.lang.Object[])
	 */
	@Override
	protected Object doInBackground(Object... requestData) {
		// A null array returns before the result code is set to 1, so onPostExecute reports the
		// base default failure.
		if (requestData == null) {
			return null;
		}
		RouteReqData routeReqData = (RouteReqData)requestData[0];
		this.setResultCode(1);
		this.setResultDetailCode(0);
		
	    RouteRequestProtocol protocol = new RouteRequestProtocol(this.getRouteReqType());
	    // isPassedVia is passed unchanged in the argument where the car task passes its guidance
	    // flag, so a passed via point sends true here.
	    protocol.setData(routeReqData, this.getLinkId(),
				this.isPassedVia(), this.getLifeRangerId());
		HttpRequestManager requestManager = new HttpRequestManager(protocol,false);

		byte[] responseData = requestManager.getRequestData();
		// A cancelled task, a null reply and an empty reply are reported as HTTP errors with the
		// response code.
		if (this.isCancelled() == false && responseData != null && responseData.length > 0) {
			WalkData walkData = new WalkData();
			walkData.init(responseData, this.getContext());
			// 解析エラー or RESTエラーコードチェック
			if (walkData.isParsingError() == true) {
				// A parse error leaves the detail code at 0.
				this.setResultCode(CommonHandler.ERR_TYPE_DATA_PARSING_ERROR);
			} else if (walkData.getErrorCode() == WalkErrorCode.SUCCESS.getValue()) {
				// The raw bytes and the parsed WalkData are stored under the same slot.
				RouteManager.getInstance().setRouteByteData(RouteDataType.ROUTE_TYPE_WALK.ordinal(), responseData);
	    		RouteManager.getInstance().setRouteData(RouteDataType.ROUTE_TYPE_WALK.ordinal(), walkData);
	    		// The same WalkData is also set as auto-reroute data and reroute data, so either
	    		// reader sees this route.
	    		RouteManager.getInstance().setAutoRerouteData(walkData);
			    RouteManager.getInstance().setRerouteData(walkData);
			} else {
				// A server error code is passed through as the detail code under
				// ERR_MSG_ROUTE_WALK.
				this.setResultCode(CommonHandler.ERR_MSG_ROUTE_WALK);
				this.setResultDetailCode(walkData.getErrorCode());
			}
		} else {
			this.setResultCode(CommonHandler.ERR_TYPE_HTTP_ERROR);
			this.setResultDetailCode(requestManager.getResponseCode());
		}
		return null;
	}
}
