/*
 * Counts an accept event under the offer's id, then hands the offer to the fragment's coin package
 * click handler.
 */
package com.meldelix.gamelist;

import android.view.View;

import com.meldelix.wfframework.ui.store.StoreOfferFragment;

/**
 * Accepting the offer buys it.
 */
public class OfferAcceptClickListener implements View.OnClickListener {
    final StoreOfferFragment fragment;

    public OfferAcceptClickListener(StoreOfferFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // A click before the offer is set is ignored, so nothing is counted or bought.
        if (fragment.offer != null) {
            Analytics.getTracker().count("flows", "store_offer", "accept", fragment.offer.getId(), null, "1", null);
            fragment.onCoinProductPackageClicked(fragment.offer);
        }
    }
}
