/*
 * Runs a free-text address or facility search in the background and turns the outcome into a
 * Message for the caller's Handler. doInBackground builds a fixed parameter map around the search
 * word and the given position, then calls SearchData. It stores SearchData's error type and HTTP
 * response code in fields that onPostExecute reads on the UI thread to pick the Message code. A
 * progress dialog, which the user may cancel, is shown only when the constructor's flag is set.
 */
package jp.co.velmetia.android.lib.my_carnavi.activity.search.task;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.HashMap;

import jp.co.velmetia.android.lib.my_carnavi.common.CommonHandler;
import jp.co.velmetia.android.lib.my_carnavi.common.util.LogUtil;
import jp.co.velmetia.android.lib.my_carnavi.data.map.NaviLocationData;
import jp.co.velmetia.android.lib.my_carnavi.data.search.SearchData;
import jp.co.velmetia.android.lib.my_life.activity.transfer.type.MsgWhat;
import jp.co.velmetia.android.lib.my_life.common.PriorityAsyncTask;
import jp.co.velmetia.android.lib.my_life.common.ProgressCustomDialog;

/**
 * 住所、施設検索のAsyncTask
 *
 */
public class MappleSearchAsyncTask extends PriorityAsyncTask<String, Object, ArrayList<HashMap<String, String>>> {
	
	ProgressCustomDialog progressCustomDialog;								// 通信中ダイアログ
	Activity activity;														// アクティビティ
	Handler handler;														// ハンドラ
	NaviLocationData naviLocationData;
	int errorType;
	int httpResCode;
	/**
	 * When false, onPreExecute creates no dialog and onPostExecute skips dismissing it, so
	 * progressCustomDialog stays null.
	 */
	boolean isProgressDialog;
	
	/**
	 * コンストラクタ
	 */
	public MappleSearchAsyncTask(Activity activity, Handler handler, NaviLocationData naviLocationData, boolean isProgressDialog) {
		this.activity = activity;
		this.handler = handler;
		this.naviLocationData = naviLocationData;
		this.isProgressDialog = isProgressDialog;
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (isProgressDialog) {
			progressCustomDialog = new ProgressCustomDialog(activity);
			progressCustomDialog.setObject(this);
			progressCustomDialog.setCancelable(true);
			progressCustomDialog.show();
		}
	}
	
	@Override
	protected ArrayList<HashMap<String, String>> doInBackground(String... param) {
		if (param == null) return null;
		// パラメータ取得
		String searchValue = param[0];
		
		SearchData searchData = new SearchData(activity);
		ArrayList<HashMap<String, String>> result;
		
		result = searchData.getIntegrationData(onIntegrationDataSetting(naviLocationData, searchValue));
		
		LogUtil.d("getIntegration", "here async");
		
		// These are kept in fields because onPostExecute receives only the result list, yet needs
		// the error state to choose the Message code.
		errorType = searchData.getErrorType();
		httpResCode = searchData.getHttpResCode();
		return result;
	}
	
	/**
	 * UI処理を行うGUIスレッド
	 */
	@Override
	protected void onPostExecute(ArrayList<HashMap<String, String>> result) {
		super.onPostExecute(result);
		
		Message msg = handler.obtainMessage();
		
		// 結果がない場合もエラーなしとして扱う
		if (result == null || errorType == CommonHandler.ERR_TYPE_NO_ERROR) {
			msg.what = 1;
		}
		else {
			msg.what = errorType;
		}
		
		// 表示データがない場合も一部ある
		if (msg.what == 1) {
			// Codes sent from this method are MsgWhat ordinals, not the getValue() numbers the
			// other two tasks send.
			msg.what = MsgWhat.ERR_TYPE_NO_ERROR.ordinal();
			msg.obj = result; // 結果格納
		}
		// 詳細エラー
		else {
			if (errorType == CommonHandler.ERR_TYPE_DATA_PARSING_ERROR) {
				msg.what = MsgWhat.ERR_TYPE_DATA_PARSING_ERROR.ordinal();
			}
			else if (errorType == CommonHandler.ERR_TYPE_HTTP_ERROR) {
				msg.what = MsgWhat.ERR_TYPE_HTTP_ERROR.ordinal();
			}
			else {
				// Any error type other than parsing or HTTP maps to ERR_MSG_NO_POPUP; in every
				// error case arg2 carries the HTTP response code.
				msg.what = MsgWhat.ERR_MSG_NO_POPUP.ordinal();
			}
			msg.arg2 = httpResCode;
		}
		handler.sendMessage(msg);
		
		if (isProgressDialog) {
			if (progressCustomDialog.isShowing()) {
				progressCustomDialog.dismiss();
				progressCustomDialog = null;
			}
		}
	}
	
	/**
	 * 施設検索連携のパラメータセット
	 */
	private HashMap<String, String> onIntegrationDataSetting(NaviLocationData naviLocationData, String param) {
		// Only the search word and the position vary. Search type, area code, orderByNear and the
		// home fields (empty or 0, as when no home is set) are fixed.
		HashMap<String, String> data = new HashMap<String, String>();
		// 検索単語
		data.put("searchValue", param);
		// 検索タイプ
		data.put("searchType", String.valueOf(2));
		// 検索エリア
		data.put("searchAreaCode", "");
		// 自宅設定のアドレスゾーンコード：自宅が未設定の場合は空文字
		data.put("homeAddress", "");
		// 自宅設定の緯度・経度：自宅が未設定の場合は0
		data.put("homeLatitude", String.valueOf(0));
		data.put("homeLongitude", String.valueOf(0));
		// 緯度
		data.put("latitude", String.valueOf(naviLocationData.getIntLatitude()));
		// 経度
		data.put("longitude", String.valueOf(naviLocationData.getIntLongitude()));
		// 距離による昇順
		data.put("orderByNear", "0");
		
		return data;
	}
	
}
