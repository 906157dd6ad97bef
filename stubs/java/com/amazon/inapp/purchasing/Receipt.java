/* Stand-in for Amazon In-App Purchasing v1: the receipt of a purchase. */
package com.amazon.inapp.purchasing;

public final class Receipt {

    private final String sku;
    private final String purchaseToken;

    Receipt(final String sku, final String purchaseToken) {
        this.sku = sku;
        this.purchaseToken = purchaseToken;
    }

    public String getSku() {
        return sku;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }
}
