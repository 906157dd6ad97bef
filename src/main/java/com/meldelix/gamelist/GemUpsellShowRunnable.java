/*
 * UI-thread task that passes the matched gem offers to the upsell dialog through its static
 * setProductsOf accessor.
 */
package com.meldelix.gamelist;

import com.meldelix.rwf.ui.gemstore.RWFGemUpsellDialogFragment;

import java.util.List;

class GemUpsellShowRunnable implements Runnable {
    final List products;
    final GemUpsellProductsCallback callback;

    GemUpsellShowRunnable(GemUpsellProductsCallback gemUpsellProductsCallback, List list) {
        this.callback = gemUpsellProductsCallback;
        this.products = list;
    }

    @Override
    public void run() {
        RWFGemUpsellDialogFragment.setProductsOf(this.callback.fragment, this.products);
    }
}
