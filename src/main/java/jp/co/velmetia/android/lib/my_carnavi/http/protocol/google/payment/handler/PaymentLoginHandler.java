/*
 * Handles the reply to the payment-linked login. On result code 1 the uuid carried in the message
 * is written to storage through FileUtil, and codes -2001 and -2002 show the app-exit popup.
 * Nothing happens once the weakly held WebViewActivity is gone.
 */
package jp.co.velmetia.android.lib.my_carnavi.http.protocol.google.payment.handler;

import android.os.Message;

import java.lang.ref.WeakReference;

import jp.co.velmetia.android.lib.my_carnavi.activity.etc.WebViewActivity;
import jp.co.velmetia.android.lib.my_carnavi.common.CommonHandler;
import jp.co.velmetia.android.lib.my_carnavi.common.util.FileUtil;
import jp.co.velmetia.android.lib.my_carnavi.common.util.LogUtil;
import jp.co.velmetia.android.lib.my_carnavi.manager.CommonPopupUtil;

/**
 * 결제 연동 로그인 응답 핸들러
 */
public class PaymentLoginHandler extends CommonHandler {

    private final WeakReference<WebViewActivity> mWeakActivity;

    public PaymentLoginHandler(WebViewActivity activity) {
        this.mWeakActivity = new WeakReference<WebViewActivity>(activity);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        WebViewActivity activity = mWeakActivity.get();
        if (activity != null) {
            switch (msg.what) {
                case -2002:
                case -2001: {
                    CommonHandler commonHandler = new CommonHandler();
                    commonHandler.setContext(activity);
                    CommonPopupUtil.showAppExitPopup(activity, commonHandler.getEtcErrorMessage(msg.arg1), false);
                    break;
                }
                case 1:
                    LogUtil.d("로그인 Test"," Protocol_Result_Success");

                    // obj must be non-null for code 1; its toString() is stored as the uuid, so a
                    // null obj throws NullPointerException.
                    String receiveUuid = msg.obj.toString();

                    saveUuid(receiveUuid);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Builds a FileUtil on the inherited mContext on every call, so that context must be set
     * before a code-1 message arrives.
     */
    private void saveUuid(String receiveUuid) {
        FileUtil fileUtil = new FileUtil(mContext);
        fileUtil.saveUuid(receiveUuid);
    }
}
