/*
 * Turns an integer state code into a user-facing message string taken from the app's string
 * resources. Each of the four getters first loads its own default message. It replaces that
 * message with the not-connected one (error_1001) whenever SimplicityMapUtil.isIntenetConnected
 * reports no connection, so the code is ignored while offline. Only when connected does a switch
 * choose a more specific message, and codes it does not list keep the default. Codes may be HTTP
 * status values from HttpURLConnection or the negative constants declared here.
 */
package jp.co.velmetia.android.lib.my_carnavi.simplicity_map.data;

import android.content.Context;

import java.net.HttpURLConnection;

import jp.co.velmetia.android.lib.my_carnavi.R;
import jp.co.velmetia.android.lib.my_carnavi.simplicity_map.util.SimplicityMapUtil;

/**
 * エラーメッセージ用のメッセージ
 *
 */
public class ErrorData {
	/**
	 * API 引数が不正 （高速道路情報）
	 */
	public static final int ERR_CODE_SEARCH_HTTP_ERROR = -1004;
	/**
	 * 通信タイムアウト（高速道路情報）
	 */
	public static final int ERR_CODE_SEARCH_TIMEOUT = -1002;
	/**
	 * 通信タイムアウト
	 */
	public static final int ERR_CODE_ROUTE_TIMEOUT = -3001;
	/**
	 * サーバーエラー
	 */
	public static final int ERR_CODE_ROUTE_SERVER_ERROR = -3002;
	/**
	＊ API 引数が不正
	 */
	public static final int ERR_CODE_ROUTE_HTTP_ERROR = -3003;
	/**
	 * GPS情報が未確定
	 */
	public static final int ERR_CODE_ROUTE_NO_GPS = -3004;

	/**
	 * 通信タイムアウト（地図画面）
	 */
	public static final int ERR_CODE_MAP_TIMEOUT = -2001;
	/**
	 * API引数が不正 （地図画面）
	 */
	public static final int ERR_CODE_MAP_HTTP_ERROR = -2002;
	/**
	 * サーバーエラー（地図画面）
	 */
	public static final int ERR_CODE_MAP_SERVER_ERROR = -2003;

	/**
	 * GPSから情報が取得出来ない状態で、目的地がある状態で復帰できる時間
	 */
	public static final int ERR_NO_GPS_ELAPSED_TIME		= 30000;

	/**
	 * 指定したエラーコードに対するエラーメッセージを返す。
	 * @param context コンテキスト
	 * @param stateCode エラーコード
	 * @return エラーメッセージ
	 */
	public static String getSearchErrorMessage(Context context, int stateCode){
		// This is the default for any code not matched below; for example,
		// ERR_CODE_SEARCH_HTTP_ERROR (-1004) has no case and so yields error_1004.
		String errormessage = context.getResources().getString(R.string.error_1004);

		// 未接続エラーを追加
		if (!SimplicityMapUtil.isIntenetConnected(context)) {
			// ネット接続に失敗時
			errormessage = context.getResources().getString(R.string.error_1001);
		} else {
			// HTTP 200 and HTTP 500 both give error_1003. Both timeout codes, search (-1002) and
			// map (-2001), give error_1002.
			switch(stateCode){
			case HttpURLConnection.HTTP_OK:
			case HttpURLConnection.HTTP_INTERNAL_ERROR:
				// 検索失敗時
				errormessage = context.getResources().getString(R.string.error_1003);
				break;
			case ERR_CODE_SEARCH_TIMEOUT:
			case ERR_CODE_MAP_TIMEOUT:
				// タイムアウト
				errormessage = context.getResources().getString(R.string.error_1002);
				break;
			}

		}
		return errormessage;
	}

	public static String getRouteErrorMessage(Context context, int stateCode){
		// This default covers ERR_CODE_ROUTE_HTTP_ERROR (-3003) and any code not listed.
		String errormessage = context.getResources().getString(R.string.error_3003);

		// 未接続エラーを追加
		if (!SimplicityMapUtil.isIntenetConnected(context)) {
			// ネット接続に失敗時
			errormessage = context.getResources().getString(R.string.error_1001);
		} else {
			// HTTP 500 is handled like ERR_CODE_ROUTE_SERVER_ERROR. Unlike in the search and map
			// getters, HTTP 200 has no case here and falls through to the default error_3003.
			switch(stateCode){
			case ERR_CODE_ROUTE_SERVER_ERROR:
			case HttpURLConnection.HTTP_INTERNAL_ERROR:
				// サーバーエラー
				errormessage = context.getResources().getString(R.string.error_3002);
				break;
			case ERR_CODE_ROUTE_TIMEOUT:
				// タイムアウト
				errormessage = context.getResources().getString(R.string.error_3001);
				break;
			case ERR_CODE_ROUTE_NO_GPS:
				// GPS情報が未確定
				errormessage = context.getResources().getString(R.string.error_3004);
				break;

			}
		}


		return errormessage;
	}

	public static String getMapErrorMessage(Context context, int stateCode){

		String errormessage = context.getResources().getString(R.string.error_2002);

		// 未接続エラーを追加
		if (!SimplicityMapUtil.isIntenetConnected(context)) {
			// ネット接続に失敗時
			errormessage = context.getResources().getString(R.string.error_1001);
		} else {
			// Route codes and map codes share cases, so a route timeout (-3001) also yields
			// error_2001. The HTTP-error cases break without assigning anything, which leaves the
			// default error_2002.
			switch(stateCode){
			case ERR_CODE_ROUTE_SERVER_ERROR:
			case HttpURLConnection.HTTP_INTERNAL_ERROR:
			case HttpURLConnection.HTTP_OK:
			case ERR_CODE_MAP_SERVER_ERROR:
				// サーバーエラー
				errormessage = context.getResources().getString(R.string.error_2003);
				break;
			case ERR_CODE_MAP_TIMEOUT:
			case ERR_CODE_ROUTE_TIMEOUT:
				// タイムアウト
				errormessage = context.getResources().getString(R.string.error_2001);
				break;
			case ERR_CODE_MAP_HTTP_ERROR:
			case ERR_CODE_ROUTE_HTTP_ERROR:
				// HTTPステータスエラー
				break;
			}
		}

		return errormessage;
	}

	/**
	 *
	 * @param context コンテキスト
	 * @param stateCode エラーコード
	 * @return エラーメッセージ
	 */
	public static String getEtcErrorMessage(Context context, int stateCode){

		// No code is examined here: the result is error_1004 when connected and error_1001
		// otherwise.
		String errormessage = context.getResources().getString(R.string.error_1004);

		// 未接続エラーを追加
		if (!SimplicityMapUtil.isIntenetConnected(context)) {
			// ネット接続に失敗時
			errormessage = context.getResources().getString(R.string.error_1001);
		}

		return errormessage;
	}


}
