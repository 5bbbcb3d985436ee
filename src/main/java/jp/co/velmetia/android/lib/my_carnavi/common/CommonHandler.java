/*
 * Turns error and lifecycle messages posted to a Handler into user-facing text, popups or toasts,
 * and analytics events. handleMessage records pause and resume, and dispatches search and route
 * errors by Message.what, with arg1 as the error type and arg2 as the code. It then dismisses the
 * progress dialog. The get...ErrorMessage methods choose a string resource from connectivity and
 * the code, and record the matching TagKey in the shared tagKey field; the show... methods then
 * report it through GoogleTrackerProc. setContext must run before any error is handled, because
 * every lookup goes through mContext.
 */
package jp.co.velmetia.android.lib.my_carnavi.common;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import jp.co.velmetia.android.lib.google.gap.GoogleTrackerProc;
import jp.co.velmetia.android.lib.google.gap.TagKey;
import jp.co.velmetia.android.lib.my_carnavi.R;
import jp.co.velmetia.android.lib.my_carnavi.common.dialog.ProgressCustomDialog;
import jp.co.velmetia.android.lib.my_carnavi.common.util.HttpUtil;
import jp.co.velmetia.android.lib.my_carnavi.common.util.LogUtil;
import jp.co.velmetia.android.lib.my_carnavi.manager.CommonPopupUtil;
import jp.co.velmetia.android.lib.my_life.activity.transfer.TransferErrorCode;
import jp.co.velmetia.android.lib.my_life.activity.walk.WalkErrorCode;

/*******************************************************************************************/
//共通のエラーメッセージ表示処理
/*******************************************************************************************/
public class CommonHandler extends Handler
{
	/*******************************************************************************************/
	//parametarsetup
	/*******************************************************************************************/
	protected Context mContext 		= null;
	final String LOG_TAG = "CommonHandler";

	/*******************************************************************************************/
	//関数名 setContext
	//機能	 CommonHandlerのコンテキストを設定
	//引数	 Context context
	//戻り値 無し
	/*******************************************************************************************/
	public void setContext(Context context)
	{
		// While this is null, handleMessage ignores error messages. Direct calls to the other
		// methods need it set.
		mContext = context;
	}

	//アクティビティが一時停止中かどうか
	protected boolean mIsActivityPause = false;

	/*******************************************************************************************/
	//ハンドラーのメッセージタイプ(CommonWhatと同じ値)
	/*******************************************************************************************/
	public static final int ACTIVITY_PAUSE						= 2147483647;
	/**
	 * These values equal CommonWhat's getValue results: pause is Integer.MAX_VALUE, and resume is
	 * one below it. The error kinds start at Integer.MIN_VALUE and step upward. handleMessage
	 * itself compares msg.what against CommonWhat.
	 */
	public static final int ACTIVITY_RESUME						= 2147483646;
	public static final int ERR_MSG_SEARCH						= -2147483648;
	public static final int ERR_MSG_ROUTE						= -2147483647;
	public static final int ERR_MSG_REROUTE						= -2147483646;
	public static final int ERR_MSG_NO_POPUP					= -2147483645;
	public static final int ERR_MSG_ROUTE_WALK					= -2147483644;
	public static final int ERR_MSG_ROUTE_TRANSFER				= -2147483643;

	/**
	 * Search error types carried in arg1, continuing the same sequence at Integer.MIN_VALUE + 6
	 * and + 7. showSearchErrorPopup compares errType against them, not msg.what.
	 */
	public static final int ERR_TYPE_GOOGLE_SEARCH = -2147483642;
	public static final int ERR_TYPE_GOOGLE_DETAIL = -2147483641;

	/*******************************************************************************************/
	//検索・経路探索時のエラーコード
	/*******************************************************************************************/
	//ポップアップ表示条件 検索----------------------------------------------------------
	//エラーコードなし(未取得も含む)
	public static final int ERR_TYPE_NO_ERROR						= 1;
	//サジェストが出なかったエラー
	public static final int ERR_TYPE_NO_SUGGEST_ERROR				= 2;
	//HTTPエラー
	public static final int ERR_TYPE_HTTP_ERROR						= -2001;
	//受信データが不正。（変な形式やデータが無い）
	public static final int ERR_TYPE_DATA_PARSING_ERROR				= -2002;
	//ポップアップ表示条件 経路探索------------------------------------------------------
	//経路探索:出発地==目的地
	public static final int ERR_TYPE_ROUTE_DEPARTURE_DESTINATION_SAME = -2000;
	//経路探索:出発地==経由地
	public static final int ERR_TYPE_ROUTE_DEPARTURE_VIA_SAME = -1999;
	//経路探索:目的地==経由地
	public static final int ERR_TYPE_ROUTE_DESTINATION_VIA_SAME = -1998;

	/*******************************************************************************************/
	//地図用エラーコード
	/*******************************************************************************************/
	//ポップアップ表示条件 地図表示------------------------------------------------------
	//タイムアウト
	public static final int ERR_CODE_MAP_TIMEOUT				= -2001;
	//HTTPエラー
	public static final int ERR_CODE_MAP_HTTP_ERROR				= -2002;
	//サーバーエラー
	public static final int ERR_CODE_MAP_SERVER_ERROR			= -2003;


	/*******************************************************************************************/
	//ルート用エラーコード
	/*******************************************************************************************/
	//ポップアップ表示条件 経路探索------------------------------------------------------
	//タイムアウト
	public static final int ERR_CODE_ROUTE_TIMEOUT				= -3001;
	//サーバーエラー
	public static final int ERR_CODE_ROUTE_SERVER_ERROR		= -3002;
	//HTTPエラー
	public static final int ERR_CODE_ROUTE_HTTP_ERROR			= -3003;


	/*******************************************************************************************/
	//その他エラーコード
	/*******************************************************************************************/
	//エラーコード(タイマースレッドがエラーを受け取るためのコード)
	public static final int ERR_CODE_HTTP_CONNECT_EXCEPTION	= -10001;
	/**
	 * -10002 is the errNo that getSearchErrorMessage and getRouteErrorMessage treat as a timeout.
	 */
	public static final int ERR_CODE_HTTP_SOCKET_TIMEOUT		= -10002;
	//GPS用:約30秒に設定
	public static final int ERR_NO_GPS_ELAPSED_TIME = 30000;

	//ポップアップ表示条件 検索----------------------------------------------------------
	public static final int ERR_CODE_SEARCH_TIMEOUT				= -1002;
	/**
	 * Values repeat across groups; for example, ERR_TYPE_HTTP_ERROR and ERR_CODE_MAP_TIMEOUT are
	 * both -2001. A value therefore only has meaning together with the argument it came in and the
	 * method that checks it.
	 */
	public static final int ERR_CODE_SEARCH_HTTP_ERROR				= -1004;

	/**
	 * Shared slot written by every get...ErrorMessage and by the show... methods. The next
	 * SendEventError call reports whatever it holds, which is null for validation, transfer and
	 * walk errors.
	 */
	TagKey tagKey;
	
	/*******************************************************************************************/
	//関数名 getSearchErrorMessage
	//機能	 検索エラーのエラーメッセージを取得
	//引数	 int errNo 検索エラーのコード
	//戻り値 エラーメッセージ
	/*******************************************************************************************/
	public String getSearchErrorMessage(int errNo)
	{
		// Connectivity is checked first and overrides errNo. With a connection, 200 or 500 gives
		// error_1003, and -10002 gives error_1002. Any other code, such as 404, keeps the default
		// error_1004. Only tagKey is set; the caller sends the event.
		String msg = mContext.getResources().getString(R.string.error_1004);
		tagKey = TagKey.E1004;
	    if(!HttpUtil.isInternetConnected(mContext)){
	    	msg = mContext.getResources().getString(R.string.error_1001);
	    	tagKey = TagKey.E1001;
	    } else if (errNo == 200 || errNo == 500)  {
	    	msg = mContext.getResources().getString(R.string.error_1003);
	    	tagKey = TagKey.E1003;
	    } else if (errNo == ERR_CODE_HTTP_SOCKET_TIMEOUT)	{
	    	msg = mContext.getResources().getString(R.string.error_1002);
	    	tagKey = TagKey.E1002;
	    }
		return msg;
	}

	/*******************************************************************************************/
	//関数名 getRouteErrorMessage
	//機能	 経路エラーのエラーメッセージを取得
	//引数	 int errNo 経路エラーのコード
	//戻り値 エラーメッセージ
	/*******************************************************************************************/
	public String getRouteErrorMessage(int errNo)
	{
		// Same order as the search variant. Offline gives error_1001. Otherwise 500 gives
		// error_3002, -10002 gives error_3001, and anything else gives error_3003.
		String msg = mContext.getResources().getString(R.string.error_3003);
		tagKey = TagKey.E3003;
	    if(!HttpUtil.isInternetConnected(mContext)){
	    	msg = mContext.getResources().getString(R.string.error_1001);
	    	tagKey = TagKey.E1001;
		} else if (errNo == 500)  {
	    	msg = mContext.getResources().getString(R.string.error_3002);
	    	tagKey = TagKey.E3002;
	    } else if (errNo == ERR_CODE_HTTP_SOCKET_TIMEOUT)	{
	    	msg = mContext.getResources().getString(R.string.error_3001);
	    	tagKey = TagKey.E3001;
	    }
		return msg;
	}

	/*******************************************************************************************/
	//関数名 getMapErrorMessage
	//機能	 地図エラーのエラーメッセージを取得
	//引数	 int errNo 地図エラーのコード
	//戻り値 エラーメッセージ
	/*******************************************************************************************/
	public String getMapErrorMessage(int errNo)
	{
		// Accepts both map and route codes. -2003, -3002, 500 and 200 give error_2003, and the
		// timeouts -2001 and -3001 give error_2001. Anything else, such as -2002, gives
		// error_2002. Being offline overrides all of these, and no event is sent here.
		String msg = mContext.getResources().getString(R.string.error_2002);
		tagKey = TagKey.E2002;
	    if(!HttpUtil.isInternetConnected(mContext)){
	    	msg = mContext.getResources().getString(R.string.error_1001);
	    	tagKey = TagKey.E1001;
		} else if (errNo == ERR_CODE_MAP_SERVER_ERROR || errNo == ERR_CODE_ROUTE_SERVER_ERROR || 
				errNo == 500 || errNo == 200)  {
	    	msg = mContext.getResources().getString(R.string.error_2003);
	    	tagKey = TagKey.E2003;
	    } else if (errNo == ERR_CODE_MAP_TIMEOUT || errNo == ERR_CODE_ROUTE_TIMEOUT) {
	    	msg = mContext.getResources().getString(R.string.error_2001);
	    	tagKey = TagKey.E2001;
	    }
		return msg;
	}

	/*******************************************************************************************/
	//関数名 getEtcErrorMessage
	//機能	 その他エラーのエラーメッセージを取得
	//引数	 int errNo その他エラーのコード
	//戻り値 エラーメッセージ
	/*******************************************************************************************/
	public String getEtcErrorMessage(int errNo)
	{
		// Picks error_1001 when offline and error_1004 otherwise. Unlike the other getters, it
		// sends the analytics event itself, so a caller that also sends one reports it twice.
		String msg = mContext.getResources().getString(R.string.error_1004);
		tagKey = TagKey.E1004;
	    if(!HttpUtil.isInternetConnected(mContext)){
	    	msg = mContext.getResources().getString(R.string.error_1001);
	    	tagKey = TagKey.E1001;
	    }
		GoogleTrackerProc.SendEventError(mContext, tagKey, null);
		return msg;
	}

	/*******************************************************************************************/
	//関数名 showErrorPopup
	//機能	 エラーメッセージのポップアップ表示(強制ナビ停止中はトースト表示)
	//引数	 String errorMessage エラーメッセージ
	//戻り値 無し
	/*******************************************************************************************/
	public void showErrorPopup(String errorMessage)
	{
		// A new Common and GlobalValue are built on each call to read CompulsiveNaviStop, which
		// defaults to false. While it is true, the message goes to a long toast instead of a
		// popup.
		if(new Common().globalValue(mContext).getValue("CompulsiveNaviStop", false)){
			Toast.makeText(mContext, errorMessage, Toast.LENGTH_LONG).show();
		}
		else{
			CommonPopupUtil.showSimpleErrorMessagePopup(mContext, errorMessage);
		}
	}

	public void showErrorLoginPopup(String errorMessage)
	{
		// Same toast fallback as showErrorPopup, but the popup is the login-message variant.
		if(new Common().globalValue(mContext).getValue("CompulsiveNaviStop", false)){
			Toast.makeText(mContext, errorMessage, Toast.LENGTH_LONG).show();
		}
		else{
			CommonPopupUtil.showSimpleMessageLoginPopup(mContext, errorMessage);
		}
	}

	/**
	 * 経路エラーのポップアップ表示
	 * @param errType
	 * @param errNo
	 */
	public void showRouteErrorPopup(int errType, int errNo)
	{
		// msg stays empty when errType, or errNo within the transfer and walk types, matches no
		// branch. The check at the end then skips both the event and the popup.
		String msg = "";
		if(errType == ERR_TYPE_ROUTE_DEPARTURE_DESTINATION_SAME)
		{
			msg = mContext.getResources().getString(R.string.start_and_goal_are_same);
			tagKey = null;
		}
		else if(errType == ERR_TYPE_ROUTE_DEPARTURE_VIA_SAME)
		{
			msg = mContext.getResources().getString(R.string.start_and_via_are_same);
			tagKey = null;
		}
		else if(errType == ERR_TYPE_ROUTE_DESTINATION_VIA_SAME)
		{
			msg = mContext.getResources().getString(R.string.goal_and_via_are_same);
			tagKey = null;
		}
		else if(errType == ERR_TYPE_HTTP_ERROR)
		{
			// getRouteErrorMessage sets tagKey here, so the event below reports its choice. For
			// example, errNo -10002 while online reports E3001.
			msg = getRouteErrorMessage(errNo);
		}
		else if(errType == ERR_TYPE_DATA_PARSING_ERROR)
		{
			msg = mContext.getResources().getString(R.string.error_4001);
			tagKey = TagKey.E4001;
		}
		else if(errType == CommonWhat.ERR_MSG_ROUTE_TRANSFER.getValue())
		{
			// This branch requires arg1 to carry CommonWhat.ERR_MSG_ROUTE_TRANSFER's value and
			// arg2 a TransferErrorCode value. The walk branch below works the same way with
			// WalkErrorCode.
			if(errNo == TransferErrorCode.FAIL_START_EXIST_NOT_TRANSFER.getValue())
			{
				msg = mContext.getResources().getString(R.string.error_9001);
				tagKey = null;
			}
			else if(errNo == TransferErrorCode.FAIL_GOAL_EXIST_NOT_TRANSFER.getValue())
			{
				msg = mContext.getResources().getString(R.string.error_9002);
				tagKey = null;
			}
			else if(errNo == TransferErrorCode.FAIL_START_GOAL_EXIST_NOT_TRANSFER.getValue())
			{
				msg = mContext.getResources().getString(R.string.error_9003);
				tagKey = null;
			}
			else if(errNo == TransferErrorCode.FAIL_SEARCH_JORDAN.getValue())
			{
				msg = mContext.getResources().getString(R.string.error_9004);
				tagKey = null;
			}
			else if(errNo == TransferErrorCode.FAIL_PARSING_JORDAN.getValue())
			{
				msg = mContext.getResources().getString(R.string.error_9005);
				tagKey = null;
			}
			else if(errNo == TransferErrorCode.SUCCESS_NO_RESULT.getValue())
			{
				msg = mContext.getResources().getString(R.string.error_9006);
				tagKey = null;
			}
			else if(errNo == TransferErrorCode.FAIL_START_GOAL_EKI_NOT_TRANSFER.getValue())
			{
				msg = mContext.getResources().getString(R.string.error_9007);
				tagKey = null;
			}
		}
		else if(errType == CommonWhat.ERR_MSG_ROUTE_WALK.getValue())
		{
			if(errNo == WalkErrorCode.FAIL_LONG_DISTANCE.getValue())
			{
				msg = mContext.getResources().getString(R.string.error_8001);
				tagKey = null;
			}
			else if(errNo == WalkErrorCode.FAIL_SHORT_DISTANCE.getValue())
			{
				msg = mContext.getResources().getString(R.string.error_8002);
				tagKey = null;
			}
			else if(errNo == WalkErrorCode.FAIL_SEARCH.getValue())
			{
				msg = mContext.getResources().getString(R.string.error_8003);
				tagKey = null;
			}
		}

		// The event and popup happen only when a message was chosen.
		if(!msg.isEmpty())
		{
			GoogleTrackerProc.SendEventError(mContext, tagKey, null);
			showErrorPopup(msg);
		}
	}

	/**
	 * 検索エラーのポップアップ表示
	 * @param errType
	 * @param errNo
	 */
	public void showSearchErrorPopup(int errType, int errNo)
	{
		String msg = "";
		// The default error_1003 and E1003 apply to every type except ERR_TYPE_HTTP_ERROR. This
		// includes ERR_TYPE_GOOGLE_DETAIL, which shows nothing but still sends E1003 at the end.
		msg = mContext.getResources().getString(R.string.error_1003);
		LogUtil.d("showSearchErrorPopup", msg);
		tagKey = TagKey.E1003;

		// For example, errType -2001 with errNo -10002 while online shows error_1002 and sends
		// E1002.
		if(errType == ERR_TYPE_HTTP_ERROR){
			msg = getSearchErrorMessage(errNo);
			showErrorPopup(msg);
		} else if (errType == ERR_TYPE_GOOGLE_SEARCH) {
			msg = mContext.getResources().getString(R.string.error_google_search);
			showErrorLoginPopup(msg);
		} else if (errType == ERR_TYPE_GOOGLE_DETAIL) {
			// 詳細取得エラーはポップアップを表示しない
		} else {
			showErrorPopup(msg);
		}
		GoogleTrackerProc.SendEventError(mContext, tagKey, null);
	}

	@Override
	public void handleMessage(Message msg)
	{
		int errType = -1;
		int errNo = 0;

		super.handleMessage(msg);

		// Pause and resume are handled before the mContext check, so mIsActivityPause follows the
		// activity even before setContext.
		if(msg.what == CommonWhat.ACTIVITY_RESUME.getValue())
		{
			mIsActivityPause = false;
			return;
		}
		else if(msg.what == CommonWhat.ACTIVITY_PAUSE.getValue())
		{
			mIsActivityPause = true;
			return;
		}

		//コンテキストがない場合何もせず終了
		if (mContext == null) return;

		// Each error branch reads arg1 as the type and arg2 as the code, shows the popup, and then
		// calls dismissProgressDialog. ROUTE, REROUTE, ROUTE_WALK and ROUTE_TRANSFER all go to
		// showRouteErrorPopup. ERR_MSG_NO_POPUP and any other what value fall through with no
		// action.
		if(msg.what == CommonWhat.ERR_MSG_SEARCH.getValue())
		{
			errType = msg.arg1;
			errNo	= msg.arg2;
			showSearchErrorPopup(errType, errNo);
			// Called after the popup method, so it runs even when no popup was shown, as for
			// ERR_TYPE_GOOGLE_DETAIL.
			ProgressCustomDialog.dismissProgressDialog();
		}
		else if(msg.what == CommonWhat.ERR_MSG_ROUTE.getValue()
				|| msg.what == CommonWhat.ERR_MSG_REROUTE.getValue())
		{
			errType = msg.arg1;
			errNo	= msg.arg2;
			showRouteErrorPopup(errType, errNo);
			ProgressCustomDialog.dismissProgressDialog();
		}
		else if(msg.what == CommonWhat.ERR_MSG_ROUTE_WALK.getValue())
		{
			errType = msg.arg1;
			errNo	= msg.arg2;
			showRouteErrorPopup(errType, errNo);
			ProgressCustomDialog.dismissProgressDialog();
		}
		else if(msg.what == CommonWhat.ERR_MSG_ROUTE_TRANSFER.getValue())
		{
			errType = msg.arg1;
			errNo	= msg.arg2;
			showRouteErrorPopup(errType, errNo);
			ProgressCustomDialog.dismissProgressDialog();
		}
	}
}
