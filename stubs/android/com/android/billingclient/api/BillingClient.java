// Stand-in for Google Play Billing's BillingClient: no Play Store here, so nothing is ever bought unless a test arranges it.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Connects at once, answers product queries with the products asked for (no price is known here),
 * owns nothing, and ends every purchase flow as cancelled by the user. Callbacks arrive on the main
 * looper, as from the real service.
 */
public class BillingClient {

    public static final class BillingResponseCode {
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int DEVELOPER_ERROR = 5;
        public static final int ITEM_NOT_OWNED = 8;

        private BillingResponseCode() {
        }
    }

    public static final class ProductType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";

        private ProductType() {
        }
    }

    /** Token of the purchase the next purchase flow completes with; set only by tests. */
    private static String testPurchaseToken;

    /**
     * For tests only (the app never calls it): the next launchBillingFlow completes a purchase
     * with this token instead of being cancelled.
     */
    public static synchronized void setTestPurchaseToken(String purchaseToken) {
        testPurchaseToken = purchaseToken;
    }

    private static synchronized String takeTestPurchaseToken() {
        String token = testPurchaseToken;
        testPurchaseToken = null;
        return token;
    }

    private final Context context;
    private final PurchasesUpdatedListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Purchase> owned = new ArrayList<>();
    private boolean connected;

    private BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public static final class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;
        private boolean pendingPurchases;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            this.pendingPurchases = true;
            return this;
        }

        public BillingClient build() {
            if (context == null) {
                throw new IllegalArgumentException("Please provide a valid Context.");
            }
            if (listener == null) {
                throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            }
            if (!pendingPurchases) {
                throw new IllegalArgumentException("Support for pending purchases must be enabled.");
            }
            return new BillingClient(context, listener);
        }
    }

    public void startConnection(final BillingClientStateListener stateListener) {
        connected = true;
        post(new Runnable() {
            @Override
            public void run() {
                stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, ""));
            }
        });
    }

    public void endConnection() {
        connected = false;
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, final PurchasesResponseListener responseListener) {
        final BillingResult result = connectionResult();
        final List<Purchase> purchases = new ArrayList<>();
        if (result.getResponseCode() == BillingResponseCode.OK) {
            synchronized (owned) {
                purchases.addAll(owned);
            }
        }
        post(new Runnable() {
            @Override
            public void run() {
                responseListener.onQueryPurchasesResponse(result, purchases);
            }
        });
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params,
                                         final ProductDetailsResponseListener responseListener) {
        final BillingResult result = connectionResult();
        final List<ProductDetails> details = new ArrayList<>();
        if (result.getResponseCode() == BillingResponseCode.OK) {
            for (QueryProductDetailsParams.Product product : params.getProductList()) {
                details.add(new ProductDetails(product.getProductId()));
            }
        }
        post(new Runnable() {
            @Override
            public void run() {
                responseListener.onProductDetailsResponse(result, Collections.unmodifiableList(details));
            }
        });
    }

    /**
     * Starts the purchase flow. With no Play Store there is nobody to pay, so the flow ends as
     * cancelled, unless a test has set a purchase token.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        BillingResult result = connectionResult();
        if (result.getResponseCode() != BillingResponseCode.OK) {
            return result;
        }
        if (params.getProductDetailsParamsList().isEmpty()) {
            return new BillingResult(BillingResponseCode.DEVELOPER_ERROR, "No product to buy.");
        }
        final String token = takeTestPurchaseToken();
        if (token == null) {
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED, "Purchase cancelled."), null);
                }
            });
            return result;
        }
        ProductDetails product = params.getProductDetailsParamsList().get(0).getProductDetails();
        final Purchase purchase;
        try {
            JSONObject json = new JSONObject();
            json.put("packageName", context.getPackageName());
            json.put("productId", product.getProductId());
            json.put("purchaseTime", System.currentTimeMillis());
            json.put("purchaseState", 0);
            json.put("purchaseToken", token);
            json.put("quantity", 1);
            purchase = new Purchase(json.toString(), "");
        } catch (JSONException e) {
            return new BillingResult(BillingResponseCode.DEVELOPER_ERROR, e.getMessage());
        }
        synchronized (owned) {
            owned.add(purchase);
        }
        post(new Runnable() {
            @Override
            public void run() {
                List<Purchase> purchases = new ArrayList<>();
                purchases.add(purchase);
                listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK, ""), purchases);
            }
        });
        return result;
    }

    /** Consumes an owned purchase; a token this client does not own gives ITEM_NOT_OWNED. */
    public void consumeAsync(ConsumeParams params, final ConsumeResponseListener responseListener) {
        BillingResult result = connectionResult();
        final String token = params.getPurchaseToken();
        if (result.getResponseCode() == BillingResponseCode.OK) {
            Purchase found = null;
            synchronized (owned) {
                for (Purchase purchase : owned) {
                    if (purchase.getPurchaseToken().equals(token)) {
                        found = purchase;
                        break;
                    }
                }
                if (found != null) {
                    owned.remove(found);
                }
            }
            if (found == null) {
                result = new BillingResult(BillingResponseCode.ITEM_NOT_OWNED, "Item not owned: " + token);
            }
        }
        final BillingResult answer = result;
        post(new Runnable() {
            @Override
            public void run() {
                responseListener.onConsumeResponse(answer, token);
            }
        });
    }

    private BillingResult connectionResult() {
        if (!connected) {
            return new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED, "Service not connected.");
        }
        return new BillingResult(BillingResponseCode.OK, "");
    }

    private void post(Runnable runnable) {
        handler.post(runnable);
    }
}
