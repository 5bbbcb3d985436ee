// Stand-in for Google Play Billing's ProductDetails: only the id and type asked for are known here.
package com.android.billingclient.api;

public final class ProductDetails {
    private final String productId;
    ProductDetails(String productId) {
        this.productId = productId;
    }

    public String getProductId() {
        return productId;
    }

    /** No store listing here, so the title is the product id. */
    public String getTitle() {
        return productId;
    }

    public String getDescription() {
        return "";
    }

    /** No price is known without the store, so there is no offer. */
    public OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails() {
        return null;
    }

    public static final class OneTimePurchaseOfferDetails {
        private final String formattedPrice;
        private final String priceCurrencyCode;

        OneTimePurchaseOfferDetails(String formattedPrice, String priceCurrencyCode) {
            this.formattedPrice = formattedPrice;
            this.priceCurrencyCode = priceCurrencyCode;
        }

        public String getFormattedPrice() {
            return formattedPrice;
        }

        public String getPriceCurrencyCode() {
            return priceCurrencyCode;
        }
    }
}
