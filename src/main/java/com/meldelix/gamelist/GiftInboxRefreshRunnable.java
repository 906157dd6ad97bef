/*
 * Wraps the gift inbox fragment's refreshGifts call in a Runnable, so the refresh can be passed
 * anywhere a Runnable is accepted.
 */
package com.meldelix.gamelist;

import com.meldelix.wfframework.ui.gifts.GiftInboxFragment;

public class GiftInboxRefreshRunnable implements Runnable {
    final GiftInboxFragment fragment;

    public GiftInboxRefreshRunnable(GiftInboxFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.refreshGifts();
    }
}
