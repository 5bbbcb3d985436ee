/*
 * Sends a route search request over HTTP in the background, parses the reply, stores it in the
 * RouteManager singleton and then reports the outcome to a Handler as a Message. Callers set the
 * request type, link ID, result message, via-point index, passed-via flag and lifeRangerId through
 * the setters before the task runs, because doInBackground reads all of them. doInBackground
 * leaves a result code and a detail code in the base class. onPostExecute turns those two codes
 * and resultMsg into the message's what, arg1 and arg2, where a result code of 1 means success.
 */
package jp.co.velmetia.android.lib.my_carnavi.manager.task;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import jp.co.velmetia.android.lib.my_carnavi.common.CommonHandler;
import jp.co.velmetia.android.lib.my_carnavi.data.navi.RouteData;
import jp.co.velmetia.android.lib.my_carnavi.data.navi.RouteReqData;
import jp.co.velmetia.android.lib.my_carnavi.http.HttpRequestManager;
import jp.co.velmetia.android.lib.my_carnavi.http.protocol.RouteRequestProtocol;
import jp.co.velmetia.android.lib.my_carnavi.manager.RouteManager;
import jp.co.velmetia.android.lib.my_life.activity.transfer.type.MsgWhat;

public class CarRouteAsyncTask extends HttpRequestAsyncTask {
	/**
	 * Receives the result message; when it is null, onPostExecute sends nothing.
	 */
	Handler handler;
	/**
	 * Compared with MsgWhat ordinals to choose reroute and multi-route handling, and also passed
	 * to RouteRequestProtocol.
	 */
	int routeReqType;
	long linkId = 0;
	/**
	 * Sent as msg.what on success and used to pick the error message on failure; in doInBackground
	 * it also decides where a single route is stored.
	 */
	int resultMsg = 0;
	/**
	 * Used only when deciding whether guidance is requested, and a passed via point counts only
	 * when this is above 0.
	 */
	int viaShapeIndex = 0;
	boolean isPassedVia = false;
	String lifeRangerId;
	
	/**
	 * コンストラクタ
	 * @param context
	 * @param handler
	 */
	public CarRouteAsyncTask(Context context, Handler handler) {
		super(context);
		this.handler = handler;
	}
	/**
	 * Handlerを取得します。
	 * @return Handler
	 */
	public Handler getHandler() {
		return handler;
	}
	/**
	 * 経路探索リクエストのタイプを取得します。
	 * @return 経路探索リクエストタイプ
	 */
	public int getRouteReqType() {
		return routeReqType;
	}
	/**
	 * 経路探索リクエストのタイプをセットします。
	 * @param routeReqType 経路探索リクエストタイプ
	 */
	public void setRouteReqType(int routeReqType) {
		this.routeReqType = routeReqType;
	}
	/**
	 * リンクIDを取得します。
	 * @return リンクID
	 */
	public long getLinkId() {
		return linkId;
	}
	/**
	 * リンクIDをセットします。
	 * @param linkId リンクID
	 */
	public void setLinkId(long linkId) {
		this.linkId = linkId;
	}
	/**
	 * 結果メッセージを取得します。
	 * @return 結果メッセージ
	 */
	public int getResultMsg() {
		return resultMsg;
	}
	/**
	 * 結果メッセージをセットします。
	 * @param resultMsg 結果メッセージ
	 */
	public void setResultMsg(int resultMsg) {
		this.resultMsg = resultMsg;
	}
	/**
	 * 経由地の形状インデックスを取得します。
	 * @return 経由地の形状インデックス
	 */
	public int getViaShapeIndex() {
		return viaShapeIndex;
	}
	/**
	 * 経由地の形状インデックスをセットします。
	 * @param viaShapeIndex 経由地の形状インデックス
	 */
	public void setViaShapeIndex(int viaShapeIndex) {
		this.viaShapeIndex = viaShapeIndex;
	}
	/**
	 * 経由地を通過しているかを取得します。
	 * @return 経由地を通過しているかのフラグ
	 */
	public boolean isPassedVia() {
		return isPassedVia;
	}
	/**
	 * 経由地を通過しているかをセットします。
	 * @param isPassedVia 経由地を通過しているかのフラグ
	 */
	public void setIsPassedVia(boolean isPassedVia) {
		this.isPassedVia = isPassedVia;
	}
	/**
	 * ライフレンジャーの起動IDを取得します。
	 * @return String ライフレンジャーの起動ID
	 */
	public String getLifeRangerId() {
		return lifeRangerId;
	}
	/**
	 * ライフレンジャーの起動IDをセットします。
	 * @param lifeRangerId ライフレンジャーの起動ID
	 */
	public void setLifeRangerId(String lifeRangerId) {
		this.lifeRangerId = lifeRangerId;
	}
	/*
	 * (非 Javadoc)
	 * @see jp.co.velmetia.android.lib.my_carnavi.manager.task.HttpRequestAsyncTask#doInBackground(java.lang.Object[])
	 */
	@Override
	protected Object doInBackground(Object... requestData) {
		super.doInBackground(requestData);
		// A null array returns before the result code is set to 1, so the code keeps the base
		// default ERR_MSG_ROUTE_TRANSFER and onPostExecute reports an error.
		if (requestData == null) {
			return null;
		}
		// Only the first element is read, and it must be a RouteReqData or the cast fails.
		RouteReqData routeReqData = (RouteReqData)requestData[0];
		// Success is assumed first and each failing branch below overwrites it; the detail code
		// stays 0 unless an HTTP failure sets it.
		this.setResultCode(1);
		this.setResultDetailCode(0);
		// リルート要求で経由地を通過済みの場合は false を渡す
		boolean isSendGuidance = true; 
		// Example: a reroute request with viaShapeIndex 2 and isPassedVia true sends false, but
		// the same request with viaShapeIndex 0 still sends true.
		if (this.getRouteReqType() == MsgWhat.REROUTE_REQUEST.ordinal() 
				&& this.getViaShapeIndex() > 0
						&& this.isPassedVia() == true) {
			isSendGuidance = false;
		}
		// http通信処理
	    RouteRequestProtocol protocol = new RouteRequestProtocol(this.getRouteReqType());
	    protocol.setData(routeReqData, this.getLinkId(), isSendGuidance, this.getLifeRangerId());
		// The second constructor argument is true here, while the transfer and walk tasks pass
		// false.
		HttpRequestManager requestManager = new HttpRequestManager(protocol,true);
		// 複数経路探索の場合長タイムアウトのに変更
		if (this.getRouteReqType() == MsgWhat.MULTI_ROUTE_REQUEST.ordinal()) {
			requestManager.setLongReadTimeout();
		}
		// 経路情報を取得
		byte[] responseData = requestManager.getRequestData();
		// A cancelled task, a null reply and an empty reply are all reported as HTTP errors, with
		// the manager's response code as the detail code.
		if (this.isCancelled() == false 
						&& responseData != null 
							&& responseData.length > 0) {
			// 複数経路探索の場合
			if (this.getRouteReqType() == MsgWhat.MULTI_ROUTE_REQUEST.ordinal()) {
				// 複数経路の結果を解析して保持
				this.setResultCode(RouteManager.getInstance().parseMultiRouteData(responseData));
			// 経路探索の場合
			} else {
				// 経路探索結果を解析
				RouteData routeData = new RouteData();
				routeData.init(responseData, this.getContext());
				// A parse error stores nothing in RouteManager.
				if (routeData.isParsingError() == true){
					this.setResultCode(CommonHandler.ERR_TYPE_DATA_PARSING_ERROR);
				// 経路保持
				} else {
					// オートリルート
					if (this.getResultMsg() == 4) {
						// When resultMsg equals 4 the route is stored as auto-reroute data; any
						// other value replaces the reroute data.
						RouteManager.getInstance().setAutoRerouteData(routeData);
					} else {
						RouteManager.getInstance().setRerouteData(routeData);
					}
				}
			}
		} else {
			this.setResultCode(CommonHandler.ERR_TYPE_HTTP_ERROR);
			this.setResultDetailCode(requestManager.getResponseCode());
		}
		return null;
	}

	/*
	 * (非 Javadoc)
	 * @see jp.co.velmetia.android.lib.my_carnavi.manager.task.HttpRequestAsyncTask#onPostExecute(java.lang.Object)
	 */
	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		// ハンドラを参照
		Handler handler = this.getHandler();
		if (handler != null) {
			Message msg = handler.obtainMessage();
			// Success is only the code 1 that doInBackground set at its start and never overwrote,
			// and in that case resultMsg itself is sent as what.
			if (this.getResultCode() == 1) {
				msg.what = this.getResultMsg();
			// 成功以外は全てエラーの結果
			} else {
				// Example: a reroute with resultMsg MSG_REROUTE_RESULT that got no reply is sent
				// with what ERR_MSG_REROUTE, arg1 ERR_TYPE_HTTP_ERROR and arg2 the response code.
				if (this.getResultMsg() == RouteManager.MSG_AUTO_REROUTE_RESULT) {
					msg.what = CommonHandler.ERR_MSG_NO_POPUP;// オートリルート再探索
				} else if (this.getResultMsg() == RouteManager.MSG_REROUTE_RESULT) {
					msg.what = CommonHandler.ERR_MSG_REROUTE;
				} else {
					msg.what = CommonHandler.ERR_MSG_ROUTE;
				}
			}
			// arg1 and arg2 are set in every case, so the receiver can tell HTTP errors, parse
			// errors and other errors apart.
			msg.arg1 = this.getResultCode();
			msg.arg2 = this.getResultDetailCode();
			handler.sendMessage(msg);
		}
	}
	/*
	 * (非 Javadoc)
	 * @see jp.co.velmetia.android.lib.my_carnavi.manager.task.HttpRequestAsyncTask#onCancelled()
	 */
	@Override
	protected void onCancelled() {
		super.onCancelled();
	}
}
