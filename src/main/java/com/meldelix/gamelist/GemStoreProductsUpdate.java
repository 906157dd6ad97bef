/*
 * Runnable posted to the gem store list view. It gives the adapter the chosen offers first and
 * then calls notifyDataSetChanged, so the list redraws from the rebuilt cells.
 */
package com.meldelix.gamelist;

import com.meldelix.rwf.ui.gemstore.RWFGemStoreListFragment;

import java.util.List;

class GemStoreProductsUpdate implements Runnable {
    final List products;
    final GemStoreProductsCallback callback;

    GemStoreProductsUpdate(GemStoreProductsCallback gemStoreProductsCallback, List list) {
        this.callback = gemStoreProductsCallback;
        this.products = list;
    }

    @Override
    public void run() {
        RWFGemStoreListFragment.getAdapter(this.callback.fragment).setProducts(this.products);
        RWFGemStoreListFragment.getAdapter(this.callback.fragment).notifyDataSetChanged();
    }
}
