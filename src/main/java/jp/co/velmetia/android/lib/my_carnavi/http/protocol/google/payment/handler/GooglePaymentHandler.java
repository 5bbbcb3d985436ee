/*
 * Drives the Android UI side of a Google Play purchase: a successful-billing message hands the
 * Purchase receipt to GooglePaymentAsyncTask for upload, and the result codes become popups. The
 * Activity is held weakly, so every message is ignored once it has been collected. Popups for
 * codes -1 and 1 use the inherited mContext rather than the held Activity, so that context must be
 * set before those messages arrive.
 */
package jp.co.velmetia.android.lib.my_carnavi.http.protocol.google.payment.handler;

import android.app.Activity;
import android.os.Message;

import com.android.billingclient.api.Purchase;

import java.lang.ref.WeakReference;

import jp.co.velmetia.android.lib.my_carnavi.common.CommonHandler;
import jp.co.velmetia.android.lib.my_carnavi.common.util.LogUtil;
import jp.co.velmetia.android.lib.my_carnavi.http.protocol.google.payment.asynctask.GooglePaymentAsyncTask;
import jp.co.velmetia.android.lib.my_carnavi.manager.CommonPopupUtil;

public class GooglePaymentHandler extends CommonHandler {

    /**
     * Message code for a successful purchase; its obj must be a Purchase, which is cast without a
     * check.
     */
    public static final int BILLING_SUCCESS = 5000;

    private final WeakReference<Activity> mWeakActivity;

    /**
     * Receipt of the most recent successful purchase, overwritten on every BILLING_SUCCESS
     * message.
     */
    private Purchase purchase;
    public GooglePaymentHandler(Activity activity) {
        this.mWeakActivity = new WeakReference<Activity>(activity);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        Activity activity = mWeakActivity.get();
        if (activity != null) {
            switch (msg.what) {
                case BILLING_SUCCESS: {
                    LogUtil.d("프로토콜 Test", " 결제성공");
                    this.purchase = (Purchase)msg.obj; //구매 성공 영수증
                    sendResult(purchase);
                    break;
                }
                // Both codes share one path: the error text comes from getEtcErrorMessage using
                // msg.arg1, and the popup is shown on the held Activity.
                case -2002:
                case -2001: {
                    LogUtil.d("프로토콜 Test","받은 데이터 없음");
                    CommonHandler commonHandler = new CommonHandler();
                    commonHandler.setContext(activity);
                    CommonPopupUtil.showAppExitPopup(activity, commonHandler.getEtcErrorMessage(msg.arg1), false);
                    break;
                }
                case -1:
                    // For this code obj is expected to be the failure text as a String; any other
                    // type throws ClassCastException.
                    String errorMessage = (String) msg.obj;
                    LogUtil.d("프로토콜 Test","errorMessage : " + errorMessage);
                    CommonHandler commonHandler2 = new CommonHandler();
                    commonHandler2.setContext(activity);
                    CommonPopupUtil.showPaymentFailedPopup(mContext,errorMessage);
                    break;
                // Code 1 only shows the success popup; obj is not read.
                case 1:
                    LogUtil.d("프로토콜 Test"," Protocol_Result_Success");
                    CommonHandler commonHandler1 = new CommonHandler();
                    commonHandler1.setContext(mContext);
                    CommonPopupUtil.showPaymentSuccessPopup(mContext);
                    break;
                default:
                    break;
            }
        }
    }

    // 구매 영수증을 서버로 전송
    private void sendResult(Purchase purchase) {
        // mContext is cast to Activity here, so this path needs the inherited context to be an
        // Activity, or the cast throws before the upload starts.
        LogUtil.d("프로토콜 Test","LoginHandler activity finishing 2 : "+((Activity)mContext).isFinishing());
        // Each call builds a new task with this handler and the receipt; an AsyncTask instance can
        // run only once, so a fresh one is needed for every upload.
        new GooglePaymentAsyncTask(mContext, this).execute(purchase);
    }
}
