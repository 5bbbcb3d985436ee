/*
 * Runs a station or bus-stop keyword search in the background and reports the result to a Handler
 * on the UI thread. onPreExecute shows a cancelable progress dialog unless this is a suggest
 * search. doInBackground reads type, view depth and keyword from params, sends an
 * EkiBusSearchProtocol request, and parses a length-prefixed JSON body into a point list wrapped
 * in KeywordData. onPostExecute either asks the retry listener to re-request, or maps the
 * errorType field set in the background step to a MsgWhat code and sends it. It then reports an
 * analytics view chosen by input type.
 */
package jp.co.velmetia.android.lib.my_life.activity.transfer.task;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

import jp.co.velmetia.android.lib.DLog;
import jp.co.velmetia.android.lib.google.gap.GoogleTrackerProc;
import jp.co.velmetia.android.lib.google.gap.TagKey;
import jp.co.velmetia.android.lib.my_carnavi.common.CommonHandler;
import jp.co.velmetia.android.lib.my_carnavi.common.util.HttpUtil;
import jp.co.velmetia.android.lib.my_carnavi.http.HttpRequestManager;
import jp.co.velmetia.android.lib.my_carnavi.http.protocol.Protocol;
import jp.co.velmetia.android.lib.my_life.activity.serviceTime.type.EkispertType;
import jp.co.velmetia.android.lib.my_life.activity.serviceTime.type.Key;
import jp.co.velmetia.android.lib.my_life.activity.transfer.data.KeywordData;
import jp.co.velmetia.android.lib.my_life.activity.transfer.protocol.EkiBusSearchProtocol;
import jp.co.velmetia.android.lib.my_life.activity.transfer.type.InputKeywordType;
import jp.co.velmetia.android.lib.my_life.activity.transfer.type.MsgWhat;
import jp.co.velmetia.android.lib.my_life.common.PriorityAsyncTask;
import jp.co.velmetia.android.lib.my_life.common.ProgressCustomDialog;

import kr.co.velvenix.ekispert.api.adapter.PointDeserializer;
import kr.co.velvenix.ekispert.api.data.ResultSet;
import kr.co.velvenix.ekispert.api.data.Route;

/**
 * キーワード検索の結果を取得するための非同期処理
 * 
 */
public class KeywordAsyncTask extends PriorityAsyncTask<Object, String, KeywordData> {
	
	// Log TAG
    static final String LOG_TAG = String.format(Locale.JAPAN, "[ Debug_%s ] ", "KeywordAsyncTask");
	
	/**
	 * Used to build the progress dialog and to send the analytics views.
	 */
	Context context;
	/**
	 * Receives the single result message built in onPostExecute.
	 */
	Handler handler;
	
	/**
	 * Passed to the protocol only when true, so setRetry must be called before execute to have any
	 * effect.
	 */
	boolean isRetry;
	/**
	 * When true, no dialog is shown, the retry check is skipped and success is reported as
	 * ERR_TYPE_NO_SUGGEST_ERROR.
	 */
	boolean isSuggest;
	
	/**
	 * viewDepth and type are overwritten from params in doInBackground and echoed back as arg1 and
	 * arg2 of a success message.
	 */
	int viewDepth;
	int keywordType;
	int keywordInputType;
	int type;
	
	/**
	 * Forwarded to the EkiBusSearchProtocol constructor; it stays false unless
	 * setTransferEkiSearch is called.
	 */
	boolean isTransferEkiSearch = false;
		
	ProgressCustomDialog progressCustomDialog;
	
	/**
	 * One-shot listener that is cleared after it fires, so it is called at most once for this
	 * task.
	 */
	OnRetryListener onRetryListener;
	
	/**
	 * errorType holds a CommonHandler.ERR_TYPE_* code; httpResCode is only assigned through
	 * setHttpResCode and is sent as arg2 of an error message.
	 */
	int errorType;
	int httpResCode;
	
	/**
	 * コンストラクタ
	 * @param context
	 * @param handler
	 * @param keywordType			キーワードタイプ(駅名 or バス)
	 */
	public KeywordAsyncTask(Context context, Handler handler, int keywordType) {
		this.context = context;
		this.handler = handler;
		this.keywordType = keywordType;
	}
		
	/**
	 * コンストラクタ
	 * @param context
	 * @param handler
	 * @param keywordType			キーワードタイプ(駅名 or バス)
	 * @param keywordInputType		リクエスト種別（検索地点、出発地、目的地、経由地）
	 */
	public KeywordAsyncTask(Context context, Handler handler, int keywordType, int keywordInputType) {
		this.context = context;
		this.handler = handler;
		this.keywordType = keywordType;
		this.keywordInputType = keywordInputType;
	}
	
	/**
	 * @param context
	 * @param handler
	 * @param keywordType			キーワードタイプ(駅名 or バス)
	 * @param keywordInputType		リクエスト種別（検索地点、出発地、目的地）
	 * @param isSuggest				サジェスト検索の場合true（プログレスダイアログ非表示）
	 */
	public KeywordAsyncTask(Context context, Handler handler, int keywordType, int keywordInputType, boolean isSuggest) {
		this.context = context;
		this.handler = handler;
		this.keywordType = keywordType;
		this.keywordInputType = keywordInputType;
		this.isSuggest = isSuggest;
	}

	public Handler getHandler() {
		return handler;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getViewDepth() {
		return viewDepth;
	}

	public void setViewDepth(int viewDepth) {
		this.viewDepth = viewDepth;
	}

	public int getKeywordType() {
		return keywordType;
	}

	public void setKeywordType(int keywordType) {
		this.keywordType = keywordType;
	}
	
	public int getErrorType() {
		return errorType;
	}

	public void setErrorType(int errorType) {
		this.errorType = errorType;
	}

	public int getHttpResCode() {
		return httpResCode;
	}

	public void setHttpResCode(int httpResCode) {
		this.httpResCode = httpResCode;
	}
	
	public void setTransferEkiSearch(boolean isTransferEkiSearch) {
		this.isTransferEkiSearch = isTransferEkiSearch;
	}
	
	@Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Suggest searches run silently, so no dialog reference is kept and the dismiss calls
        // later find it null.
        if (!this.isSuggest) {
			this.progressCustomDialog = new ProgressCustomDialog(context);
			this.progressCustomDialog.setObject(this);
			this.progressCustomDialog.setCancelable(true);
			this.progressCustomDialog.show();
		}
    }
	
	@Override
	protected KeywordData doInBackground(Object... params) {
		// A null result skips the retry check in onPostExecute and is reported as success with a
		// null obj.
		if (params == null) {
			return null;
		}
		
		DLog.d(LOG_TAG, "키워드 검색(신규)");
		
		// Each value's slot in params is the ordinal of its Key constant; String.valueOf then
		// parseInt accepts an Integer or a numeric String. A non-numeric value throws outside the
		// try block below.
		int type = Integer.parseInt(String.valueOf(params[Key.TYPE_I.ordinal()]));
		this.setType(type);
		
		int viewDepth = Integer.parseInt(String.valueOf(params[Key.VIEW_DEPTH_I.ordinal()]));
		this.setViewDepth(viewDepth);
		String keyword = String.valueOf(params[Key.KEYWORD_S.ordinal()]);
		
		ArrayList pointList = new ArrayList<>();				// 駅名リスト
				
		int keywordType = getKeywordType();
		EkiBusSearchProtocol ekiBusSearchProtocol = new EkiBusSearchProtocol(Protocol.PROTOCOL_TRANSFER_EKIBUS_EKISPERT, keyword, keywordType, isTransferEkiSearch);
		
		if (isRetry) {
			ekiBusSearchProtocol.setRetry(isRetry);
		}
		
		// プロトコル送信
		HttpRequestManager httpManager = new HttpRequestManager(ekiBusSearchProtocol, false);
		
		// A null or empty response is treated as an HTTP error, and the point list stays empty.
		byte[] httpResponse = httpManager.getRequestData();
		
		if ((httpResponse != null) && (httpResponse.length > 0)) {
			// Receive Response
			try {
				// 先頭4バイトはJSONデータ長
				int jsonDataLength = HttpUtil.byteArrayToInt(httpResponse, 0);
				// A length of zero or less leaves the list empty but still records
				// ERR_TYPE_NO_ERROR.
				if (jsonDataLength > 0) {
					JsonObject jsonObject = new JsonParser().parse(
							new String(httpResponse, 4, jsonDataLength)).getAsJsonObject();
					// Registers PointDeserializer so that resultSet.points is decoded by it rather
					// than by Gson's default array handling.
					final Gson gson = new GsonBuilder().registerTypeAdapter(Route.Point[].class, new PointDeserializer()).create();
					final ResultSet resultSet = gson.fromJson(jsonObject.get("ResultSet"), ResultSet.class);
					if (resultSet != null && resultSet.points != null) {
						Collections.addAll(pointList, resultSet.points);
					}
				}
				// Any exception in the block, including a length that runs past the array, is
				// recorded as a parsing error instead.
				setErrorType(CommonHandler.ERR_TYPE_NO_ERROR);
			} catch (Exception e) {
				setErrorType(CommonHandler.ERR_TYPE_DATA_PARSING_ERROR);
			}
        } else {
        	// HTTPエラー
        	setErrorType(CommonHandler.ERR_TYPE_HTTP_ERROR);
        }
        
        KeywordData data = new KeywordData(keyword, pointList, getKeywordType());
        // Replaces the constructor's keywordType with the protocol's type; onPostExecute compares
        // this value with 10.
        data.keywordType = ekiBusSearchProtocol.getType();
        data.errorType = getErrorType();
		data.httpResCode = getHttpResCode();

		return data;
	}

	@Override
	protected void onPostExecute(KeywordData keywordData) {
		super.onPostExecute(keywordData);
		
		// Retry fires only for a non-suggest search with keywordType below 10 whose candidate
		// count is 0 or at least 30, and only if a listener is set. For example, 45 candidates
		// calls mustRetryRequest and returns, so no message or analytics are sent. Without a
		// listener, the result is reported normally.
		if (!this.isSuggest && keywordData != null && keywordData.keywordType < 10) {
			//候補件数が0件、または30件以上の場合は再リクエスト
			if (keywordData.arrayList.size() == 0 || keywordData.arrayList.size() >= 30) {
				if (onRetryListener != null) {
					onRetryListener.mustRetryRequest();
					onRetryListener = null;
					
					if (progressCustomDialog != null && progressCustomDialog.isShowing()) {
						progressCustomDialog.dismiss();
						progressCustomDialog = null;
					}
					return;
				}
			}
		}
		
		// ハンドラを経由してUIスレッドに通知
		Message message = getHandler().obtainMessage();
		
		//リクエストエラー判定
		if (keywordData != null && keywordData.errorType != CommonHandler.ERR_TYPE_NO_ERROR) {
			// CommonHandler codes are translated to MsgWhat ordinals below; any code other than
			// parsing or HTTP error becomes ERR_MSG_NO_POPUP.
			message.what = keywordData.errorType;
		} else {
			message.what = CommonHandler.ERR_TYPE_NO_ERROR;
		}
		
		//正常終了
		if (message.what == CommonHandler.ERR_TYPE_NO_ERROR) {
			if (isSuggest) {
				message.what = MsgWhat.ERR_TYPE_NO_SUGGEST_ERROR.ordinal();
			} else {
				message.what = MsgWhat.ERR_TYPE_NO_ERROR.ordinal();
			}
			// arg1 and arg2 echo back what the caller passed in params, so the receiver can tell
			// which view and request type the result belongs to.
			message.arg1 = getViewDepth();
			message.arg2 = getType();
			message.obj = keywordData;
		} else {
			// データ解析エラー
			if (message.what == CommonHandler.ERR_TYPE_DATA_PARSING_ERROR) {
				message.what = MsgWhat.ERR_TYPE_DATA_PARSING_ERROR.ordinal();
			} else if (message.what == CommonHandler.ERR_TYPE_HTTP_ERROR) {
				//通信エラー
				message.what = MsgWhat.ERR_TYPE_HTTP_ERROR.ordinal();
			} else {
				message.what = MsgWhat.ERR_MSG_NO_POPUP.ordinal();
			}
			message.arg2 = getHttpResCode();
		}
		getHandler().sendMessage(message);
		
		// Analytics is sent on every path that reaches the handler, whether the search succeeded
		// or failed.
		googleGap();
		
		if (progressCustomDialog != null && progressCustomDialog.isShowing()) {
			progressCustomDialog.dismiss();
			progressCustomDialog = null;
		}
	}
	
	/*********************************************
	 * Google GAP
	 ********************************************/
	private void googleGap() {
		// The input type (start, goal, via) takes precedence; otherwise train or bus keyword types
		// are tracked, and any other combination sends nothing.
		if (InputKeywordType.START.ordinal() == keywordInputType) {
			// 出発駅
			GoogleTrackerProc.SendValView(context, null, TagKey.VAL_KEYWORD_START, null, false);
		} else if (InputKeywordType.GOAL.ordinal() == keywordInputType) {
			// 目的駅
			GoogleTrackerProc.SendValView(context, null, TagKey.VAL_KEYWORD_GOAL, null, false);
		} else if (InputKeywordType.VIA.ordinal() == keywordInputType) {
			// 経由駅
			GoogleTrackerProc.SendValView(context, null, TagKey.VAL_KEYWORD_VIA, null, false);
		} else {
			if (keywordType == EkispertType.TRAIN.ordinal()) {
				// (avt)駅検索ｻｼﾞｪｽﾄ 駅名
				GoogleTrackerProc.SendValView(context, null, TagKey.VAL_STATION_INPUT, null, false);
			} else if (keywordType == EkispertType.BUS.ordinal()) {
				// (avt)駅検索ｻｼﾞｪｽﾄ ﾊﾞｽ停名
				GoogleTrackerProc.SendValView(context, null, TagKey.VAL_BUS_INPUT, null, false);
			}
		}
	}
	
	/**
	 * Unlike onPostExecute, this keeps the dialog reference after dismissing it.
	 */
	public void dismissProgressDialog() {
		if (progressCustomDialog != null && progressCustomDialog.isShowing()) {
			progressCustomDialog.dismiss();
		}
	}
	
	public void setRetry(boolean isRetry) {
		this.isRetry = isRetry;
	}
	
	/**
	 * Implemented by the caller to restart the search when the candidate count is unusable.
	 */
	public interface OnRetryListener {
		void mustRetryRequest();
	}
	
	public void setOnRetryListener(OnRetryListener onRetryListener) {
		this.onRetryListener = onRetryListener;
	}

}
