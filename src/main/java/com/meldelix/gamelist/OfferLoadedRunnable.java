package com.meldelix.gamelist;

import com.meldelix.wfframework.ui.store.StoreOfferFragment;

/**
 * Shows the loaded offer on the UI thread, once the fragment still has its views.
 */
public class OfferLoadedRunnable implements Runnable {
    final StoreOfferFragment fragment;

    public OfferLoadedRunnable(StoreOfferFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (fragment.getView() != null) {
            fragment.showOffer();
        }
    }
}
