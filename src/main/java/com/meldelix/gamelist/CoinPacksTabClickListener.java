/*
 * Switches the store's view flipper to page 0 only when a flipper is present and another page is
 * shown, so a click on the tab already open does nothing.
 */
package com.meldelix.gamelist;

import android.view.View;

import com.meldelix.wfframework.ui.store.StoreFragment;

/**
 * Store tab: shows the coin packs list.
 */
public class CoinPacksTabClickListener implements View.OnClickListener {
    final StoreFragment fragment;

    public CoinPacksTabClickListener(StoreFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        if (fragment.storeFlipper != null && fragment.storeFlipper.getDisplayedChild() != 0) {
            fragment.storeFlipper.setDisplayedChild(0);
        }
    }
}
