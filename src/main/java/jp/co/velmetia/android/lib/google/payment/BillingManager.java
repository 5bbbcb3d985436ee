/*
 * Wraps the Play Billing client to sell two one-time in-app products, whose IDs come from
 * GoogleBillingUtil, and to consume each completed purchase. The constructor builds the client
 * with this object as the purchase listener, creates the payment handler and starts the
 * connection. Once setup succeeds, it retries consumes that failed before, logs owned purchases
 * and loads product details into mProductDetails. purchase launches the flow, and the library then
 * calls onPurchasesUpdated, which consumes each purchased item and passes the purchase to the
 * handler on the UI thread. A token whose consume fails is stored in GlobalValue under a
 * per-product key, and consumeCheck retries it on the next successful connection.
 */
package jp.co.velmetia.android.lib.google.payment;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;

import java.util.ArrayList;
import java.util.List;

import jp.co.velmetia.android.lib.my_carnavi.common.GlobalValue;
import jp.co.velmetia.android.lib.my_carnavi.common.util.GoogleBillingUtil;
import jp.co.velmetia.android.lib.my_carnavi.common.util.LogUtil;
import jp.co.velmetia.android.lib.my_carnavi.http.protocol.google.payment.handler.GooglePaymentHandler;

public class BillingManager implements PurchasesUpdatedListener {
    private final Context context;
    /**
     * Static, so every instance shares it, and each new BillingManager replaces it with its own
     * client.
     */
    public static BillingClient mBillingClient;
    /**
     * Stays null until a details query returns OK with a non-empty list; callers pick an entry
     * from it to pass to purchase.
     */
    public List<ProductDetails> mProductDetails;
    private String TAG = "BillingManager";
    /**
     * Starts as waiting, becomes connected or fail when setup finishes, and disconnected if the
     * service drops.
     */
    public connectStatusTypes connectStatus = connectStatusTypes.waiting;
    private ConsumeResponseListener mConsumResListnere;
    /**
     * Set by purchase so that a failed consume can choose which storage key gets the token; it
     * holds the last product launched, not the product named in the callback.
     */
    private ProductDetails currentProduct; //현재 구매 상품
    public enum connectStatusTypes {
        waiting, connected, fail, disconnected
    }

    private GlobalValue globalValue;
    /**
     * Holds the 30-day ID and then the 90-day ID; getProductDetailsList builds its query from this
     * list.
     */
    private ArrayList<String> listBillId = null;
    public GoogleBillingUtil googleBillingUtil;
    private GooglePaymentHandler googlePaymentHandler;  //구매 핸들러

    /**
     * The product IDs and the handler are set up before startConnection, because the setup
     * callback queries the IDs and purchase results are passed to the handler.
     */
    public BillingManager(final Context context) {
        this.context = context;

        globalValue = new GlobalValue(context);

        listBillId = new ArrayList<String>();

        googleBillingUtil = new GoogleBillingUtil(context);

        LogUtil.d(TAG, "30days : " + googleBillingUtil.stringItem30days());
        LogUtil.d(TAG, "90days : " + googleBillingUtil.stringItem90days());

        listBillId.add(googleBillingUtil.stringItem30days());
        listBillId.add(googleBillingUtil.stringItem90days());

        // With pending purchases enabled, a purchase can reach onPurchasesUpdated in the PENDING
        // state; that method skips it.
        mBillingClient = BillingClient
                .newBuilder(context)
                .setListener(this) // 구매가 일어났을때 돌아오는 곳
                .enablePendingPurchases() // 바로 결제 하지 않는 것도 허용하게 함
                .build();

        setPaymentHandler();

        // The connection is asynchronous, so connectStatus is still waiting when the constructor
        // returns.
        mBillingClient.startConnection(new BillingClientStateListener() {

            /* 설정 완성될 시 실행될 부분 */
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                LogUtil.i(TAG, "respCode=" + billingResult.getResponseCode());
                // Only an OK setup triggers the retry, the purchase query and the product load;
                // any other code only marks the state as fail.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    connectStatus = connectStatusTypes.connected;
                    LogUtil.i(TAG, "connected...");

                    // 컨슘체크(성공하지못했던 컨슘 다시)
                    consumeCheck();

                    // 구매 내역 조회(결과는 로그만 남김)
                    QueryPurchasesParams queryPurchasesParams = QueryPurchasesParams.newBuilder()
                            .setProductType(BillingClient.ProductType.INAPP)
                            .build();

                    // The owned purchases are only logged, so an unconsumed purchase found here is
                    // not consumed by this call.
                    mBillingClient.queryPurchasesAsync(queryPurchasesParams,
                            new PurchasesResponseListener() { //구매 작성 결과를 받을 리스너를 설정

                                @Override
                                public void onQueryPurchasesResponse(BillingResult resp, List<Purchase> list) {
                                    LogUtil.i(TAG, "resp=" + resp);
                                }
                            });

                    //구매할수  있는 아이템 가지고오기(구매결과는 별도로 받아야함)
                    getProductDetailsList();
                } else {
                    connectStatus = connectStatusTypes.fail;
                    LogUtil.i(TAG, "connected... fail ");
                }
            }

            /* 연결이 끊겼을 때 실행될 부분 */
            @Override
            public void onBillingServiceDisconnected() {
                connectStatus = connectStatusTypes.disconnected;
                LogUtil.i(TAG, "disconnected ");
            }
        });
    }

    public void setPaymentHandler() {
        // The cast throws ClassCastException if the context is not an Activity; purchase and the
        // details callback make the same cast.
        GooglePaymentHandler googlePaymentHandler = new GooglePaymentHandler((Activity) context);
        googlePaymentHandler.setContext(context);

        this.googlePaymentHandler = googlePaymentHandler;
    }

    /*
        구매실행
     */
    public int purchase(ProductDetails product) {
        // Must be set before the flow starts, because the consume-failure branch in
        // onPurchasesUpdated reads it later.
        currentProduct = product;

        // 구매 흐름에 전달할 ProductDetailsParams 목록을 생성합니다.
        List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList =
                new ArrayList<>();
        productDetailsParamsList.add(
                BillingFlowParams.ProductDetailsParams.newBuilder()
                        .setProductDetails(product)
                        .build()
        );


        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(productDetailsParamsList)
                .build();

        /* 구매 로직 시작 */
        BillingResult billingResult = mBillingClient.launchBillingFlow((Activity) context, billingFlowParams);

        // Returns the result of launching the flow; OK only means the purchase screen opened. The
        // purchase outcome arrives later in onPurchasesUpdated.
        return billingResult.getResponseCode();
    }

    /*
    리소스 반환
     */
    public void endConnection() {
        // After this the shared static client is closed for every instance that uses it.
        mBillingClient.endConnection();
    }

    /*
        구매할수  있는 아이템 가지고오기
    */
    public void getProductDetailsList() {
        List<QueryProductDetailsParams.Product> productList = new ArrayList<>();
        // Adds one INAPP product entry per stored ID, so the query asks for both products at once.
        for (final String productId : listBillId) {
            QueryProductDetailsParams.Product product = QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(productId)
                    .setProductType(BillingClient.ProductType.INAPP)
                    .build();

            productList.add(product);
        }

        QueryProductDetailsParams queryProductDetailsParams =
                QueryProductDetailsParams.newBuilder()
                        .setProductList(productList)
                        .build();

        mBillingClient.queryProductDetailsAsync(
                queryProductDetailsParams,
                new ProductDetailsResponseListener() {
                    public void onProductDetailsResponse(BillingResult billingResult,
                                                         List<ProductDetails> productDetailsList) {

                        int responseCode = billingResult.getResponseCode();
                        // On a non-OK code it returns early, and mProductDetails keeps its
                        // previous value, which is null on the first load.
                        if (responseCode != BillingClient.BillingResponseCode.OK) {
                            LogUtil.i(TAG, "detail respCode=" + responseCode);
                            return;
                        }
                        // An OK response with no products shows a long toast and leaves
                        // mProductDetails unchanged.
                        if (productDetailsList.isEmpty()) {
                            Toast.makeText((Activity) context, "商品が見つかりません", Toast.LENGTH_LONG).show();
                            return;
                        }

                        LogUtil.i(TAG, "listCount=" + productDetailsList.size());
                        // Replaces the whole list with the latest response.
                        mProductDetails = productDetailsList;

                        for (ProductDetails productDetails : productDetailsList) {
                            // Process the success of the query.
                            String productId = productDetails.getProductId();
                            String productTitle = productDetails.getTitle();
                            String productDescription = productDetails.getDescription();
                            String currencyCode = "";
                            String productPrice = "";
                            // When a product has no one-time offer details, the currency and price
                            // stay empty strings in the log.
                            if (productDetails.getOneTimePurchaseOfferDetails() != null) {
                                currencyCode = productDetails.getOneTimePurchaseOfferDetails().getPriceCurrencyCode();
                                productPrice = productDetails.getOneTimePurchaseOfferDetails().getFormattedPrice();
                            }
                            LogUtil.i(TAG, "\n" +
                                    "ProductID : " + productId + "\n" +
                                    "Title : " + productTitle + "\n" +
                                    "Description : " + productDescription + "\n" +
                                    "Price : " + productPrice + "\n" +
                                    "CurrencyCode : " + currencyCode);

                        }
                    }
                }
        );
    }

    /**
     * 구매 작업 결과를 받을 리스너
     * 주로 신규 구매를 일을키면 라이브러리 내부에서 여기로 실행 이 넘어오게 된다.
     * @param billingResult
     * @param purchases
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // An OK code with a null list does not match this branch or the cancel branch, so it falls
        // to the last branch and is logged as an error code.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                && purchases != null) {
            LogUtil.i(TAG, "구매 성공>>>" + billingResult.getDebugMessage());

            // 리스너에 전달된 모든 구매를 소비 처리합니다.
            for (Purchase purchase : purchases) {
                // Pending or other non-purchased states are logged and skipped, so only purchased
                // items are consumed.
                if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
                    LogUtil.i(TAG, "구매 상태=" + purchase.getPurchaseState());
                    continue;
                }
                LogUtil.i(TAG, "성공값=" + purchase.getPurchaseToken());
                LogUtil.i(TAG, "성공값=" + purchase.getOriginalJson());

                ConsumeParams consumeParams =
                        ConsumeParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken())
                                .build();

                // Each purchase gets its own asynchronous consume, and the callback may run off
                // the UI thread.
                mBillingClient.consumeAsync(consumeParams, new ConsumeResponseListener() {
                    @Override
                    public void onConsumeResponse(BillingResult billingResult, String purchasetoken) {
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            LogUtil.i(TAG, "사용끝 + " + purchasetoken);
                        } else {
                            LogUtil.i(TAG, "소모에 실패 " + billingResult.getResponseCode() + " 대상 상품 " + purchasetoken);

                            // The key is chosen from currentProduct: for example, a failure after
                            // buying the 90-day product stores the token under the 90-day key. If
                            // currentProduct is null or matches neither ID, no token is saved.
                            if (currentProduct != null) {
                                String productID = currentProduct.getProductId();
                                if (productID.equals(googleBillingUtil.stringItem30days())) {
                                    // 実行予定の商品IDが1ヶ月の場合
                                    // 消費に失敗したトークンを保存する
                                    globalValue.putValue("PAYMENT_FAILED_CONSUME_TOKEN_30DAYS", purchase.getPurchaseToken());
                                    LogUtil.d(TAG, "expirationDate : " + globalValue.getValue("PAYMENT_FAILED_CONSUME_TOKEN_30DAYS", ""));
                                } else if (productID.equals(googleBillingUtil.stringItem90days())) {
                                    // 実行予定の商品IDが3ヶ月の場合
                                    // 消費に失敗したトークンを保存する
                                    globalValue.putValue("PAYMENT_FAILED_CONSUME_TOKEN_90DAYS", purchase.getPurchaseToken());
                                    LogUtil.d(TAG, "expirationDate : " + globalValue.getValue("PAYMENT_FAILED_CONSUME_TOKEN_90DAYS", ""));
                                }
                            }
                        }

                        ((Activity) context).runOnUiThread(new Runnable() {
                            // Runs after every consume callback, success or failure; the handler
                            // gets a message with what 5000 and the purchase as its object, on the
                            // UI thread.
                            @Override
                            public void run() {
                                // UIスレッドでハンドラに購入結果を渡す
                                googlePaymentHandler.handleMessage(googlePaymentHandler.obtainMessage(5000, purchase));
                            }
                        });
                    }
                });
            }
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            // A cancel is only logged and the handler gets no message.
            LogUtil.i(TAG, "결제 취소");
            // 구매취소

        } else {
            // Any other code, including OK with a null list, is only logged.
            LogUtil.i(TAG, "오류 코드=" + billingResult.getResponseCode());
            // 오류
        }
    }

    /**
     * 消費に失敗して保存してあるトークンを再度消費する
     */
    private void consumeCheck() {

        // An empty string means no failed 30-day token is waiting to be retried.
        String consumeToken = globalValue.getValue("PAYMENT_FAILED_CONSUME_TOKEN_30DAYS", "");
        if (!consumeToken.equals("")) {
            ConsumeParams consumeParams =
                    ConsumeParams.newBuilder()
                            .setPurchaseToken(consumeToken)
                            .build();

            mBillingClient.consumeAsync(consumeParams, new ConsumeResponseListener() {
                @Override
                public void onConsumeResponse(BillingResult billingResult, String purchasetoken) {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        // Handle the success of the consume operation.
                        LogUtil.i(TAG, "실패했던 토큰 재컨슘 성공 : " + purchasetoken);
                        // Cleared only on success; after a failure the token stays stored and is
                        // retried on the next successful connection.
                        globalValue.putValue("PAYMENT_FAILED_CONSUME_TOKEN_30DAYS", "");
                    } else {
                        LogUtil.i(TAG, "실패했던 토큰 재컨슘 실패 : " + billingResult.getResponseCode() + " 대상 상품 : " + purchasetoken);
                        LogUtil.d(TAG, "payment_failed_consume_token : " + globalValue.getValue("PAYMENT_FAILED_CONSUME_TOKEN_30DAYS", ""));

                    }
                }
            });
        }

        // The same retry for the 90-day key runs without waiting for the 30-day consume, so both
        // requests can be in flight together.
        consumeToken = globalValue.getValue("PAYMENT_FAILED_CONSUME_TOKEN_90DAYS", "");
        if (!consumeToken.equals("")) {
            ConsumeParams consumeParams =
                    ConsumeParams.newBuilder()
                            .setPurchaseToken(consumeToken)
                            .build();

            mBillingClient.consumeAsync(consumeParams, new ConsumeResponseListener() {
                @Override
                public void onConsumeResponse(BillingResult billingResult, String purchasetoken) {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        // Handle the success of the consume operation.
                        LogUtil.i(TAG, "실패했던 토큰 재컨슘 성공 : " + purchasetoken);
                        globalValue.putValue("PAYMENT_FAILED_CONSUME_TOKEN_90DAYS", "");
                    } else {
                        LogUtil.i(TAG, "실패했던 토큰 재컨슘 실패 : " + billingResult.getResponseCode() + " 대상 상품 : " + purchasetoken);
                        // The stored token is kept here, so the next successful connection retries
                        // it again.
                        LogUtil.d(TAG, "payment_failed_consume_token : " + globalValue.getValue("PAYMENT_FAILED_CONSUME_TOKEN_90DAYS", ""));

                    }
                }
            });
        }
    }
}
