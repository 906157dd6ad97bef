/*
 * Counts a decline event, with the offer's id when one is set, and then closes the offer through
 * the fragment.
 */
package com.meldelix.gamelist;

import android.view.View;

import com.meldelix.wfframework.ui.store.StoreOfferFragment;

/**
 * Declining the offer closes the screen.
 */
public class OfferDeclineClickListener implements View.OnClickListener {
    final StoreOfferFragment fragment;

    public OfferDeclineClickListener(StoreOfferFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // The event is counted even with no offer, under a null id, so closing never depends on an
        // offer being loaded.
        Analytics.getTracker().count("flows", "store_offer", "decline", fragment.offer != null ? fragment.offer.getId() : null, null, "1", null);
        fragment.closeOffer();
    }
}
