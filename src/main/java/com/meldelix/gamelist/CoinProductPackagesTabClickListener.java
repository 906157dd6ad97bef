/*
 * Switches the store's view flipper to page 2 only when a flipper is present and another page is
 * shown; page 2 must stay the offers page for this tab to match.
 */
package com.meldelix.gamelist;

import android.view.View;

import com.meldelix.wfframework.ui.store.StoreFragment;

/**
 * Store tab: shows the offers list.
 */
public class CoinProductPackagesTabClickListener implements View.OnClickListener {
    final StoreFragment fragment;

    public CoinProductPackagesTabClickListener(StoreFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        if (fragment.storeFlipper != null && fragment.storeFlipper.getDisplayedChild() != 2) {
            fragment.storeFlipper.setDisplayedChild(2);
        }
    }
}
