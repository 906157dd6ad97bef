package com.meldelix.gamelist;

import com.meldelix.wfframework.ui.store.StoreOfferFragment;

/**
 * Leaves the offer screen on the UI thread.
 */
public class CloseOfferRunnable implements Runnable {
    final StoreOfferFragment fragment;

    public CloseOfferRunnable(StoreOfferFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.leaveStore();
    }
}
