/*
 * Turns one map point into an address string over HTTP and reports it to a Handler as a message.
 * When a context is given, onPreExecute cancels the task if its Activity is finishing, or shows a
 * cancelable progress dialog if isProgress is set. doInBackground sends the coordinates through
 * PositionToAddressProtocol and takes the first result's address. onPostExecute dismisses the
 * dialog and posts the address with returnMsgWhat as the message's what.
 */
package jp.co.velmetia.android.lib.geo.map.task;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.mapbox.mapboxsdk.geometry.LatLng;

import java.util.ArrayList;
import java.util.HashMap;

import jp.co.velmetia.android.lib.my_carnavi.http.HttpRequestManager;
import jp.co.velmetia.android.lib.my_carnavi.http.protocol.search.PositionToAddressProtocol;
import jp.co.velmetia.android.lib.my_life.activity.transfer.type.MsgWhat;
import jp.co.velmetia.android.lib.my_life.common.PriorityAsyncTask;
import jp.co.velmetia.android.lib.my_life.common.ProgressCustomDialog;

/**
 * 座標->住所
 */
public class PosToAddressAsyncTask extends PriorityAsyncTask<LatLng, Object, Object> {

	final String LOG_TAG = PosToAddressAsyncTask.class.getSimpleName();
	protected int returnMsgWhat;
	private Handler handler;
	private boolean runByScopeDistance = false;
	private Context context;
	private boolean isProgress;
	private ProgressCustomDialog progressCustomDialog;

	public PosToAddressAsyncTask(Handler handler, int returnMsgWhat) {
		this.handler = handler;
		this.returnMsgWhat = returnMsgWhat;
	}

	public void setRunByScopeDistance(boolean runByScopeDistance){
		this.runByScopeDistance = runByScopeDistance;
	}

	public ProgressCustomDialog getProgressCustomDialog(){
		return this.progressCustomDialog;
	}

	public PosToAddressAsyncTask(Context context, Handler handler, int returnMsgWhat) {
		this(handler, returnMsgWhat);
		this.context = context;
	}

	public PosToAddressAsyncTask(Context context, Handler handler, int returnMsgWhat, boolean isProgress) {
		this(context, handler, returnMsgWhat);
		// Only this constructor can turn the progress dialog on; the other two leave isProgress
		// false.
		this.isProgress = isProgress;
	}

	@Override
	protected void onPreExecute(){
		super.onPreExecute();

		if(context != null){
			if(context instanceof Activity){
				// A finishing Activity cannot show the dialog, so the task is cancelled before any
				// dialog is created.
				if(((Activity) context).isFinishing()){
					this.cancel(true);
					return;
				}
			}

			if(isProgress) {
				progressCustomDialog = new ProgressCustomDialog(this.context);
				progressCustomDialog.setObject(PosToAddressAsyncTask.this);
				progressCustomDialog.setCancelable(true);
				progressCustomDialog.show();
			}
		}
	}

	@Override
	protected Object doInBackground(LatLng... args) {

		if (args == null) {
			return null;
		}

		// Only the first point is used.
		LatLng point = args[0];

		HashMap<String, String> reqData = new HashMap<String, String>(2);

		// Degrees are sent as integers in units of 1e-7 degree, truncated toward zero: longitude
		// 139.5 becomes 1395000000, which fits in an int because 180 degrees is 1800000000.
		reqData.put("longitude", String.valueOf((int)(point.getLongitude() * 1E07)));
		reqData.put("latitude", String.valueOf((int)(point.getLatitude() * 1E07)));

		ArrayList<HashMap<String, String>> result = new ArrayList<HashMap<String, String>>();

		PositionToAddressProtocol protocol = new PositionToAddressProtocol();
		protocol.setData(reqData);

		HttpRequestManager requestManager = new HttpRequestManager(protocol, false);
		byte[] data = requestManager.getRequestData();
		if (data != null && data.length > 0) {
			// Parse errors are ignored, so the result list stays empty and the task returns null.
			try{
				protocol.parseBytesData(result, data);
			}
			catch(Exception e){
				//何もしない
			}
		}
		if(!result.isEmpty()){
			// Only the "address" value of the first parsed entry is returned.
			return result.get(0).get("address");
		}
		else {
			return null;
		}
	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);

		if(runByScopeDistance){
			// This branch sends without the null or empty check below and leaves the dialog alone;
			// String.valueOf makes a null result the text "null". arg1 is the
			// HTTP_READ_TYPE_ADDRESS ordinal and arg2 is 1.
			handler.obtainMessage(returnMsgWhat, MsgWhat.HTTP_READ_TYPE_ADDRESS.ordinal(), 1, String.valueOf(result)).sendToTarget();
		}
		else{
			if(progressCustomDialog != null && progressCustomDialog.isShowing()){
				progressCustomDialog.dismiss();
				progressCustomDialog = null;
			}

			// Nothing is sent when the handler is null or the address is null or empty.
			if(handler != null && !(result == null || String.valueOf(result).isEmpty())){
				handler.obtainMessage(returnMsgWhat, MsgWhat.HTTP_READ_TYPE_ADDRESS.ordinal(), 1, String.valueOf(result)).sendToTarget();
			}
		}
	}
}
