package com.meldelix.gamelist;

import com.facebook.Request.Callback;
import com.facebook.Response;
import com.meldelix.wfframework.ui.gifts.GiftInboxFragment;

/**
 * Reloads the gift inbox requests once a Facebook request completes.
 */
public class GiftRequestCallback implements Callback {
    final GiftInboxFragment fragment;

    public GiftRequestCallback(GiftInboxFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Runs on every completion, success or error; the response is never inspected.
     */
    @Override
    public void onCompleted(Response response) {
        fragment.reloadRequests();
    }
}
