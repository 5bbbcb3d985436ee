/*
 * Reacts to the server's answer on whether a payment may go ahead and, if so, launches the Google
 * Play purchase flow. A result of 1 carries a PaymentCheckData: when checkUser is false the
 * double-payment popup is shown. Otherwise the shared BillingManager must be connected and already
 * hold its product list, and the product whose id equals paymentType is bought. Codes -2001 and
 * -2002 show the app-exit popup; all other codes are ignored, as is every message after the
 * Activity has been collected.
 */
package jp.co.velmetia.android.lib.my_carnavi.http.protocol.google.payment.handler;

import android.app.Activity;
import android.os.Message;
import android.widget.Toast;

import com.android.billingclient.api.ProductDetails;

import java.lang.ref.WeakReference;

import jp.co.velmetia.android.lib.google.payment.BillingManager;
import jp.co.velmetia.android.lib.my_carnavi.common.CommonHandler;
import jp.co.velmetia.android.lib.my_carnavi.common.util.LogUtil;
import jp.co.velmetia.android.lib.my_carnavi.http.protocol.google.payment.data.PaymentCheckData;
import jp.co.velmetia.android.lib.my_carnavi.manager.CommonPopupUtil;

public class PaymentCheckHandler extends CommonHandler {

    /**
     * A weak reference does not keep the Activity from being collected; handleMessage drops
     * messages once it is gone.
     */
    WeakReference<Activity> mWeakActivity;
    /**
     * Shared with the caller; its connectStatus, mProductDetails and purchase() are read directly,
     * so the product list must be loaded before a check result arrives.
     */
    private BillingManager billingManager;

    public PaymentCheckHandler(Activity activity, BillingManager billingManager) {
        this.mWeakActivity = new WeakReference<Activity>(activity);
        this.billingManager = billingManager;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        Activity activity = mWeakActivity.get();
        if (activity != null) {
            switch (msg.what) {
                case -2002:
                case -2001: {
                    LogUtil.d("PaymentCheck Test","받은 데이터 없음");
                    CommonHandler commonHandler = new CommonHandler();
                    commonHandler.setContext(activity);
                    CommonPopupUtil.showAppExitPopup(activity, commonHandler.getEtcErrorMessage(msg.arg1), false);
                    break;
                }
                case 1:
                    // A result of 1 with a null obj does nothing beyond leaving the switch.
                    if(msg.obj != null) {
                        PaymentCheckData paymentCheckData = (PaymentCheckData) msg.obj;
                        // false means the server refused the purchase as a double charge; no
                        // billing call is made on this path.
                        if(!paymentCheckData.isCheckUser()) {
                            LogUtil.d("paymentCheck test", "이중 과금입니다.");

                            CommonHandler commonHandler1 = new CommonHandler();
                            commonHandler1.setContext(activity);
                            CommonPopupUtil.showDoublePaymentErrorPopup(activity);
                        } else {
                            // 이중 과금이 아니면 해당 상품 구매 시작
                            if(billingManager.connectStatus == BillingManager.connectStatusTypes.connected){
                                LogUtil.i("paymentCheck test", "connected ..");
                                // A null product list shows a toast instead of buying; an empty
                                // list skips the loop and nothing happens.
                                if(billingManager.mProductDetails != null) {
                                    // Linear search by product id; only the first match is bought,
                                    // and when no id equals paymentType nothing happens and no
                                    // message is shown.
                                    for (ProductDetails sku : billingManager.mProductDetails){
                                        if(sku.getProductId().equals(paymentCheckData.getPaymentType())){
                                            // The response code from purchase() is only logged,
                                            // not acted on here.
                                            int iResp = billingManager.purchase(sku);
                                            LogUtil.i("paymentCheck test", "iResp="+iResp);
                                            break;
                                        }
                                    }
                                }else{
                                    Toast.makeText(mContext, "상품 정보가 없습니다.", Toast.LENGTH_LONG).show();
                                }
                            }else{
                                // Shown whenever BillingManager is in any state other than
                                // connected, with that state appended to the text.
                                Toast.makeText(mContext, "상품을 찾을 수 없습니다. 연결상태 : "+ billingManager.connectStatus, Toast.LENGTH_LONG).show();
                            }
                        }
                        // Logged on every non-null result of 1, including the double-charge and
                        // no-product paths.
                        LogUtil.d("PaymentCheck Test"," Protocol_Result_Success");
                    }

                    break;
                default:
                    break;
            }
        }
    }
}
