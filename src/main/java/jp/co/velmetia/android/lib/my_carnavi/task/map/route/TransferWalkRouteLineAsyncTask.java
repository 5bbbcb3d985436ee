/*
 * Requests walking-transfer route line data in the background and hands the result to a
 * TransferWalkRouteLineHandler as a Message. The constructor creates that handler from the
 * caller's Activity, the new-request flag, the start, via and end points and the route.
 * onPreExecute raises GlobalConfig.paymentLoginChecking and shows a progress dialog.
 * doInBackground builds a TransferWalkRouteLineProtocol from params[0], the route's points and the
 * context, fetches through HttpRequestManager and posts a Message with a CommonHandler error type,
 * the HTTP response code and the parsed object on success. onPostExecute or onCancelled lowers the
 * flag and dismisses the dialog held in the shared field.
 */
package jp.co.velmetia.android.lib.my_carnavi.task.map.route;

import android.app.Activity;
import android.content.Context;
import android.os.Message;

import java.util.Arrays;
import java.util.Locale;

import jp.co.velmetia.android.lib.my_carnavi.common.CommonHandler;
import jp.co.velmetia.android.lib.my_carnavi.common.GlobalConfig;
import jp.co.velmetia.android.lib.my_carnavi.common.util.LogUtil;
import jp.co.velmetia.android.lib.my_carnavi.http.HttpRequestManager;
import jp.co.velmetia.android.lib.my_carnavi.http.handler.map.route.TransferWalkRouteLineHandler;
import jp.co.velmetia.android.lib.my_carnavi.http.protocol.Protocol;
import jp.co.velmetia.android.lib.my_carnavi.http.protocol.map.route.TransferWalkRouteLineProtocol;
import jp.co.velmetia.android.lib.my_life.common.PriorityAsyncTask;
import jp.co.velmetia.android.lib.my_life.common.ProgressCustomDialog;

import kr.co.velvenix.ekispert.api.data.Line;
import kr.co.velvenix.ekispert.api.data.Route;

/**
 * 乗換ルート路線情報リクエスト
 */
public class TransferWalkRouteLineAsyncTask extends PriorityAsyncTask<String, String, Object> {

    /** ログ識別子 */
    final static String LOG_TAG = String.format(Locale.JAPAN, "[ Debug_%s ]",
            TransferWalkRouteLineAsyncTask.class.getSimpleName());


    /** プログレスダイアログ */
    private ProgressCustomDialog progressCustomDialog;
    /** ハンドラ */
    TransferWalkRouteLineHandler transferWalkRouteLineHandler;
    /**
     * Has to be an Activity; the constructor casts it, and it is also passed to the protocol in
     * doInBackground.
     */
    Context context;
    /**
     * Field initializers run before the constructor body, so the handler built in the constructor
     * receives true; nothing in this class reassigns it.
     */
    private boolean isNewWalkTransferRequest = true;
    /**
     * Its points are sent with the walk protocol request, and the same Route is given to the
     * handler.
     */
    private Route transferRoute;

    /**
     * コンストラクタ
     * @param context 呼び出し元アクティビティ
     * @param transferRoute 乗換ルート
     */
    public TransferWalkRouteLineAsyncTask(
            Context context,
            Route transferRoute,
            String startPoint,
            String viaAddress,
            String endPoint
    ) {
        this.context = context;
        this.transferRoute = transferRoute;
        transferWalkRouteLineHandler = new TransferWalkRouteLineHandler((Activity)context,
                                                                        isNewWalkTransferRequest,
                                                                        startPoint,
                                                                        viaAddress,
                                                                        endPoint,
                                                                        transferRoute);

    }

    /**
     * 処理実行前
     */
    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        // ログイン中フラグを更新
        GlobalConfig.paymentLoginChecking = true;

        // プログレス
        progressCustomDialog = new ProgressCustomDialog(context);
        progressCustomDialog.setObject(this);
        // Non-cancelable, leaving the dismiss calls in this class as the intended way to close it.
        progressCustomDialog.setCancelable(false);
        progressCustomDialog.show();
    }

    /**
     * 実行処理
     */
    @Override
    protected Object doInBackground(String... params) {
        Line[] lines = transferRoute.lines;
        LogUtil.d(LOG_TAG, "params : " + Arrays.toString(params));
        // The first execute argument is the serialized request; with no arguments this line throws
        // ArrayIndexOutOfBoundsException.
        String serializeData = params[0];
        LogUtil.d(LOG_TAG, "serializeData : " + params[0]);
        // プロトコル
        TransferWalkRouteLineProtocol protocol = new TransferWalkRouteLineProtocol(Protocol.PROTOCOL_ROUTE_TRANSFER_SHP_VAL_Walk,serializeData,transferRoute.points,context);
        // HTTPリクエストマネージャー
        HttpRequestManager httpRequestManager =
                new HttpRequestManager(protocol, false);
        // データ取得
        byte[] retData = httpRequestManager.getRequestData();
        LogUtil.d("로그인 test" ,"responseCode : " + httpRequestManager.getResponseCode());

        // メッセージ通知用
        Message msg = transferWalkRouteLineHandler.obtainMessage();

        // Result selection: a non-empty body that parses yields ERR_TYPE_NO_ERROR, a parse
        // exception yields ERR_TYPE_DATA_PARSING_ERROR, and a null or empty body yields
        // ERR_TYPE_HTTP_ERROR without any parse attempt.
        int result;
        if (retData != null && retData.length > 0) {
            try {
                // 路線情報を解析
                Object obj = protocol.parseBytesData(retData);
                // 成功
                result = CommonHandler.ERR_TYPE_NO_ERROR;
                // Only the success branch fills obj, so the handler sees a null obj for both error
                // types.
                msg.obj = obj;
            } catch (Exception e) {
                // 失敗
                cancelProgress();
                result = CommonHandler.ERR_TYPE_DATA_PARSING_ERROR;
                LogUtil.d("프로토콜 Test","결과값 실패");
            }
        } else {
            // 通信失敗
            cancelProgress();
            result = CommonHandler.ERR_TYPE_HTTP_ERROR;
        }

        // メッセージを通知する。
        msg.what = result;
        // The HTTP response code goes out with every outcome, including parse failures on a
        // response that did arrive.
        msg.arg1 = httpRequestManager.getResponseCode();
        transferWalkRouteLineHandler.sendMessage(msg);

        // Returning null means onPostExecute only cleans up; the data travels solely in the
        // Message.
        return null;
    }

    private void getWalkStations(){

    }

    /**
     * キャンセル時
     */
    @Override
    protected void onCancelled() {
        super.onCancelled();
        // ログイン中フラグを更新
        GlobalConfig.paymentLoginChecking = false;

        // プログレス解除
        if (progressCustomDialog != null && progressCustomDialog.isShowing()) {
            progressCustomDialog.dismiss();
            // Nulling after dismiss keeps the later cleanup hooks from acting on a dialog that is
            // already closed.
            progressCustomDialog = null;
        }
    }

    /**
     * 処理実行後
     */
    @Override
    protected void onPostExecute(Object obj) {
        super.onPostExecute(obj);
        // ログイン中フラグを更新
        GlobalConfig.paymentLoginChecking = false;
        // プログレス解除
        if (progressCustomDialog != null && progressCustomDialog.isShowing()) {
            progressCustomDialog.dismiss();
            // Mirrors onCancelled, so the flag is reset and the dialog closed whichever way the
            // task ends.
            progressCustomDialog = null;
        }
    }

    /**
     * プログレス解除
     */
    private void cancelProgress(){
        // プログレス解除
        if (progressCustomDialog != null && progressCustomDialog.isShowing()) {
            // Used on the error branches so the dialog closes before the handler gets the failure
            // Message.
            progressCustomDialog.dismiss();
            progressCustomDialog = null;
        }
    }
}
