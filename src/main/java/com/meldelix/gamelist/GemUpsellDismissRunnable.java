/*
 * UI-thread task used when the upsell cannot show gem offers; it opens the full store from the
 * upsell dialog instead.
 */
package com.meldelix.gamelist;

import com.meldelix.rwf.ui.gemstore.RWFGemUpsellDialogFragment;

class GemUpsellDismissRunnable implements Runnable {
    final GemUpsellProductsCallback callback;

    GemUpsellDismissRunnable(GemUpsellProductsCallback gemUpsellProductsCallback) {
        this.callback = gemUpsellProductsCallback;
    }

    @Override
    public void run() {
        RWFGemUpsellDialogFragment.triggerOpenStore(this.callback.fragment);
    }
}
