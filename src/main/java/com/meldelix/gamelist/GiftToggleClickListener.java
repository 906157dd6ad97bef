/*
 * Each click flips the gift inbox adapter's showing-requests flag and then redraws the fragment.
 */
package com.meldelix.gamelist;

import android.view.View;

import com.meldelix.wfframework.ui.gifts.GiftInboxFragment;

public class GiftToggleClickListener implements View.OnClickListener {
    final GiftInboxFragment fragment;

    public GiftToggleClickListener(GiftInboxFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.adapter.setShowingRequests(!fragment.adapter.isShowingRequests());
        // The redraw comes after the flag changes, so the view shows the new mode.
        fragment.updateView();
    }
}
