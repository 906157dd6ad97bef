/*
 * Finds the starter pack among the store's offers and starts buying it at once. A failed load, or
 * a list without it, goes to the dialog's onBillingError as BILLING_CANNOT_CONNECT.
 */
package com.meldelix.gamelist;

import android.annotation.SuppressLint;

import com.meldelix.rwf.ui.gemstore.RWFGemStarterPackDialogFragment;

import java.util.List;

public class StarterPackProductsCallback implements ResultCallback {
    final RWFGemStarterPackDialogFragment fragment;

    public StarterPackProductsCallback(RWFGemStarterPackDialogFragment rWFGemStarterPackDialogFragment) {
        this.fragment = rWFGemStarterPackDialogFragment;
    }

    @Override
    public void onComplete(Object obj) {
        handleProducts((List) obj);
    }

    @Override
    public void onError(ServiceErrorCode serviceError, String str) {
        this.fragment.onBillingError(BillingError.BILLING_CANNOT_CONNECT);
    }

    @SuppressLint({"DefaultLocale"})
    public void handleProducts(List<StoreOffer> list) {
        for (StoreOffer storeOffer : list) {
            if ("starterpack".equalsIgnoreCase(storeOffer.getSku())) {
                // Only the first offer whose sku is "starterpack", ignoring case, is used, and the
                // purchased flag is set before the purchase starts.
                RWFGemStarterPackDialogFragment.setPurchased(this.fragment, true);
                this.fragment.startPurchase(storeOffer);
                return;
            }
        }
        this.fragment.onBillingError(BillingError.BILLING_CANNOT_CONNECT);
    }
}
