/* Stand-in for Amazon In-App Purchasing v1: the observer base class; PurchasingManager answers through it. */
package com.amazon.inapp.purchasing;

import android.content.Context;

public abstract class BasePurchasingObserver {

    public BasePurchasingObserver(final Context context) {
    }

    public void onGetUserIdResponse(final GetUserIdResponse response) {
    }

    public void onPurchaseResponse(final PurchaseResponse response) {
    }

    public void onPurchaseUpdatesResponse(final PurchaseUpdatesResponse response) {
    }
}
