/*
 * Serves as the base for the route tasks. It shows a ProgressCustomDialog before the work unless
 * there is no context or runByScopeDistance is set, and it dismisses the dialog afterwards. It
 * also holds the result code and detail code that subclasses set in doInBackground and read in
 * onPostExecute. The result code starts as ERR_MSG_ROUTE_TRANSFER, so a task that never sets it is
 * reported as failed.
 */
package jp.co.velmetia.android.lib.my_carnavi.manager.task;

import android.content.Context;

import jp.co.velmetia.android.lib.my_carnavi.common.CommonHandler;
import jp.co.velmetia.android.lib.my_life.common.PriorityAsyncTask;
import jp.co.velmetia.android.lib.my_life.common.ProgressCustomDialog;

public class HttpRequestAsyncTask extends PriorityAsyncTask<Object, String, Object> {
	/**
	 * Either set from outside or created in onPreExecute; onPostExecute dismisses whichever dialog
	 * is held at that point.
	 */
	private ProgressCustomDialog progressCustomDialog;
	private int resultCode = CommonHandler.ERR_MSG_ROUTE_TRANSFER;
	private int resultDetailCode;
	private Context context;
	
	public boolean runByScopeDistance = false;		// true の場合はプログレスダイアログを表示しない
	
	/**
	 * コンストラクタ
	 * @param context
	 */
	public HttpRequestAsyncTask(Context context){
		this.context = context;
	}
	
	/**
	 * CustomProgressDialogのインスタンス設定
	 * @param progressCustomDialog
	 */
	public void setProgressCustomDialog(ProgressCustomDialog progressCustomDialog){
		// A dialog set here is replaced when onPreExecute shows its own, and it is kept when
		// onPreExecute returns early.
		this.progressCustomDialog = progressCustomDialog;
	}

	/**
	 *****************************************************************************************
	 * 構造体のgetter/setter
	 *****************************************************************************************
	 */
	public Context getContext(){
		return this.context;
	}
	public int getResultCode() {
		return this.resultCode;
	}
	public void setResultCode(int resultCode) {
		this.resultCode = resultCode;
	}
	public int getResultDetailCode() {
		return this.resultDetailCode;
	}
	public void setResultDetailCode(int resultDetailCode) {
		this.resultDetailCode = resultDetailCode;
	}
	/*
	 ****************************************************************************************
	 * 非同期処理
	 ****************************************************************************************
	 */
	/**
	 * ダイアログ表示
	 * プログレスダイアログを表示する
	 */
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// コンテキストが取得できない場合ダイアログは表示しない
		if (getContext() == null || runByScopeDistance) {		// runByScopeDistance の場合もプログレスダイアログを表示しない
			return;
		}
		progressCustomDialog = new ProgressCustomDialog(context);
		progressCustomDialog.setObject(HttpRequestAsyncTask.this);
		// The dialog can be cancelled with the back key but not by touching outside it.
		progressCustomDialog.setCancelable(true);
		progressCustomDialog.setCanceledOnTouchOutside(false);
		progressCustomDialog.show();
	}
	
	/**
	 * ダイアログを閉じる
	 */
	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		if(null != progressCustomDialog){
			progressCustomDialog.dismiss();
			// Cleared so that a later call does not dismiss the same dialog again.
			progressCustomDialog = null;
		}
	}

	/*
	 *****************************************************************************************
	 * 非同期処理(オーバーライドする)
	 *****************************************************************************************
	 */
	@Override
	protected Object doInBackground(Object... requestData) {
		// Does no work; subclasses override it and report their outcome through the result codes.
		return null;
	}
}
