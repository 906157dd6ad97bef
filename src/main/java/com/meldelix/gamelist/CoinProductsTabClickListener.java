/*
 * Switches the store's view flipper to page 1, between the coin packs and offers pages, only when
 * a flipper is present and another page is shown.
 */
package com.meldelix.gamelist;

import android.view.View;

import com.meldelix.wfframework.ui.store.StoreFragment;

/**
 * Store tab: shows the coin products list.
 */
public class CoinProductsTabClickListener implements View.OnClickListener {
    final StoreFragment fragment;

    public CoinProductsTabClickListener(StoreFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        if (fragment.storeFlipper != null && fragment.storeFlipper.getDisplayedChild() != 1) {
            fragment.storeFlipper.setDisplayedChild(1);
        }
    }
}
