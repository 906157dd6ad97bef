/*
 * Keeps only the store offers whose name contains "gem", ignoring case, and hands them to the
 * upsell dialog on the UI thread. When the load fails or no offer matches,
 * GemUpsellDismissRunnable opens the full store instead.
 */
package com.meldelix.gamelist;

import android.annotation.SuppressLint;

import com.meldelix.rwf.ui.gemstore.RWFGemUpsellDialogFragment;

import java.util.ArrayList;
import java.util.List;

public class GemUpsellProductsCallback implements ResultCallback {
    final RWFGemUpsellDialogFragment fragment;

    public GemUpsellProductsCallback(RWFGemUpsellDialogFragment rWFGemUpsellDialogFragment) {
        this.fragment = rWFGemUpsellDialogFragment;
    }

    @Override
    public void onComplete(Object obj) {
        handleProducts((List) obj);
    }

    @Override
    public void onError(ServiceErrorCode serviceError, String str) {
        dismissUpsell();
    }

    @SuppressLint({"DefaultLocale"})
    public void handleProducts(List<StoreOffer> list) {
        List gemOffers = new ArrayList();
        for (StoreOffer storeOffer : list) {
            // Lowercasing uses the default locale; e.g. "Pile of Gems" matches and "Coins" does
            // not.
            if (storeOffer.getName().toLowerCase().contains("gem")) {
                gemOffers.add(storeOffer);
            }
        }
        if (gemOffers.isEmpty()) {
            dismissUpsell();
        } else {
            // Both outcomes run on the UI thread through ThreadManager.
            ThreadManager.runOnUiThread(new GemUpsellShowRunnable(this, gemOffers));
        }
    }

    private void dismissUpsell() {
        ThreadManager.runOnUiThread(new GemUpsellDismissRunnable(this));
    }
}
