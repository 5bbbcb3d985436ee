/*
 * Sends a car's current position to a remote service off the UI thread and reports the outcome to
 * the caller's Handler. onPreExecute shows a progress dialog the user cannot dismiss,
 * doInBackground sends the request and builds the Message, and onPostExecute delivers it and
 * closes the dialog. onCancelled closes the dialog if the task is cancelled instead, and the
 * dialog field is the only state these callbacks share.
 */
package jp.co.velmetia.android.lib.my_carnavi.activity.search.task;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import jp.co.velmetia.android.lib.my_carnavi.http.HttpRequestManager;
import jp.co.velmetia.android.lib.my_carnavi.http.protocol.HomeDBProtocol;
import jp.co.velmetia.android.lib.my_life.activity.transfer.type.MsgWhat;
import jp.co.velmetia.android.lib.my_life.common.PriorityAsyncTask;
import jp.co.velmetia.android.lib.my_life.common.ProgressCustomDialog;

/**
 * 現在位置をHomeDBへリクエストする
 *
 */
public class HomeDBAsyncTask extends PriorityAsyncTask<String, Object, Object> {
	
	ProgressCustomDialog progressCustomDialog;									// 通信中ダイアログ
	Activity activity;															// アクティビティ
	Handler handler;															// ハンドラ
	
	/**
	 * コンストラクタ
	 */
	public HomeDBAsyncTask(Activity activity, Handler handler) {
		this.activity = activity;
		this.handler = handler;
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		progressCustomDialog = new ProgressCustomDialog(activity);
		progressCustomDialog.setObject(this);
		progressCustomDialog.setCancelable(false);
		progressCustomDialog.show();
	}
	@Override
	protected Object doInBackground(String... param) {
		if (param == null) return null;
		// The Message comes from the caller's Handler so it can be sent back to it later; on
		// success its what stays at the default 0 and nothing else is set.
		Message msg = handler.obtainMessage();
		
		// パラメータ取得
		String mdn = param[0];
		// param needs at least four entries, and the last two must be decimal integer strings or
		// parseInt throws NumberFormatException.
		String carTypeCode = param[1];
		int latitude = Integer.parseInt(param[2]);
		int longitude = Integer.parseInt(param[3]);
		
		// 通信
		HttpRequestManager httpRequestManager = new HttpRequestManager(new HomeDBProtocol(mdn, carTypeCode, latitude, longitude), false);
		byte[] resData = httpRequestManager.getRequestData();
		// A null or zero-length body counts as an HTTP failure, and the response code goes in arg1
		// so the receiver can tell which one.
		if (resData == null || resData.length <= 0) {
			msg.what = MsgWhat.ERR_TYPE_HTTP_ERROR.getValue();
			msg.arg1 = httpRequestManager.getResponseCode();
		}
		return msg;
	}
	
	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		handler.sendMessage((Message)result);
		
		if (progressCustomDialog != null) {
			progressCustomDialog.dismiss();
			progressCustomDialog = null;
		}
	}
	
	@Override
	protected void onCancelled() {
		super.onCancelled();					//キャンセル時の処理
		if (progressCustomDialog != null && progressCustomDialog.isShowing()) {
    	    progressCustomDialog.dismiss(); 
    	    progressCustomDialog = null;
    	}
	}
}
