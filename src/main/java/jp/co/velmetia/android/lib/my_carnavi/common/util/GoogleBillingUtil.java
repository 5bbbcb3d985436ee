/*
 * Starts the 30-day or 90-day purchase and supplies the product ids for the current app type. Both
 * purchase methods branch the same way. Paid qualefen users are handed to PaymentCheckAsyncTask
 * and PaymentCheckHandler with the product id. Other users go through the BillingManager's loaded
 * product list, and the Play purchase is launched for the entry whose id matches. A toast is shown
 * when no products are loaded or the manager is not connected. The ids come from string resources
 * chosen by AppTypeConfig.APP_TYPE.
 */
package jp.co.velmetia.android.lib.my_carnavi.common.util;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.android.billingclient.api.ProductDetails;

import jp.co.velmetia.android.lib.appconfig.AppType;
import jp.co.velmetia.android.lib.appconfig.AppTypeConfig;
import jp.co.velmetia.android.lib.google.payment.BillingManager;
import jp.co.velmetia.android.lib.my_carnavi.R;
import jp.co.velmetia.android.lib.my_carnavi.common.GlobalConfig;
import jp.co.velmetia.android.lib.my_carnavi.http.protocol.google.payment.asynctask.PaymentCheckAsyncTask;
import jp.co.velmetia.android.lib.my_carnavi.http.protocol.google.payment.handler.PaymentCheckHandler;

public class GoogleBillingUtil {

    /**
     * Used for resources and toasts, and cast to Activity for PaymentCheckHandler, so qualefen
     * users need an Activity context here.
     */
    private Context mContext;

    public GoogleBillingUtil(Context context)
    {
        mContext = context;
    }

    /**
     * Paid qualefen users go through PaymentCheckAsyncTask with the 30-day product id instead of the
     * Play purchase flow. Other users buy only while the BillingManager is connected.
     */
    public void purchase30Days(BillingManager billingManager)
    {
        if (GlobalConfig.isPaidQualefenUser()) {
            // Throws ClassCastException if the context given to the constructor is not an
            // Activity.
            PaymentCheckHandler checkHandler = new PaymentCheckHandler(((Activity)mContext), billingManager);
            checkHandler.setContext(mContext);
            new PaymentCheckAsyncTask(mContext, checkHandler).execute(stringItem30days());
        } else if (billingManager.connectStatus == BillingManager.connectStatusTypes.connected) {
            if (billingManager.mProductDetails != null && !billingManager.mProductDetails.isEmpty()) {
                LogUtil.i("TAG", "connected ..");
                // Only the first product whose id equals the 30-day id is bought. If none matches,
                // the loop ends with neither a purchase nor a toast.
                for (ProductDetails details : billingManager.mProductDetails) {
                    if (details.getProductId().equals(stringItem30days()) ) {
                        // Launching the purchase flow
                        int iResp = billingManager.purchase(details);
                        LogUtil.i("TAG", "iResp=" + iResp);
                        break;
                    }
                }
            } else {
                // Reached when the manager is connected but its product details are null or empty.
                Toast.makeText(mContext, "カードを登録してください。", Toast.LENGTH_LONG).show();
            }
        } else {
            // The toast includes the current connectStatus so the user sees why the product list
            // was not used.
            Toast.makeText(mContext, "商品が見つかりませんでした。接続状態 : "+billingManager.connectStatus, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Same flow as purchase30Days, using the 90-day product id from stringItem90days.
     */
    public void purchase90Days(BillingManager billingManager)
    {
        if (GlobalConfig.isPaidQualefenUser()) {
            PaymentCheckHandler checkHandler = new PaymentCheckHandler(((Activity)mContext), billingManager);
            checkHandler.setContext(mContext);
            new PaymentCheckAsyncTask(mContext, checkHandler).execute(stringItem90days());
        } else if (billingManager.connectStatus == BillingManager.connectStatusTypes.connected) {
            if (billingManager.mProductDetails != null && !billingManager.mProductDetails.isEmpty()) {
                LogUtil.i("TAG", "connected ..");
                for (ProductDetails details : billingManager.mProductDetails) {
                    if (details.getProductId().equals(stringItem90days()) ) {
                        // Launching the purchase flow
                        int iResp = billingManager.purchase(details);
                        LogUtil.i("TAG", "iResp=" + iResp);
                        break;
                    }
                }
            } else {
                Toast.makeText(mContext, "カードを登録してください。", Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(mContext, "商品が見つかりませんでした。接続状態 : "+billingManager.connectStatus, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * LIFE_RANGER takes navi_payment_30days and every other app type takes liferanger_navi_30days.
     * The returned text must equal the product id in BillingManager.mProductDetails for
     * purchase30Days to find a match.
     */
    public String stringItem30days() {
        if (AppTypeConfig.APP_TYPE == AppType.LIFE_RANGER) {
            return mContext.getResources().getString(R.string.navi_payment_30days);
        } else {
            return mContext.getResources().getString(R.string.liferanger_navi_30days);
        }
    }

    /**
     * Chooses between the two 90-day resources by app type, the same way as stringItem30days.
     */
    public String stringItem90days() {
        if (AppTypeConfig.APP_TYPE == AppType.LIFE_RANGER) {
            return mContext.getResources().getString(R.string.navi_payment_90days);
        } else {
            return mContext.getResources().getString(R.string.liferanger_navi_90days);
        }

    }

    /**
     * Payment text for the 30-day entry, chosen by app type like the item ids;
     * stringGooglePayment90days does the same for 90 days.
     */
    public String stringGooglePayment30days() {
        if (AppTypeConfig.APP_TYPE == AppType.LIFE_RANGER) {
            return mContext.getResources().getString(R.string.ranger_google_payment_30days);
        } else {
            return mContext.getResources().getString(R.string.ranger_navi_google_payment_30days);
        }
    }

    public String stringGooglePayment90days() {
        if (AppTypeConfig.APP_TYPE == AppType.LIFE_RANGER) {
            return mContext.getResources().getString(R.string.ranger_google_payment_90days);
        } else {
            return mContext.getResources().getString(R.string.ranger_navi_google_payment_90days);
        }
    }
}
