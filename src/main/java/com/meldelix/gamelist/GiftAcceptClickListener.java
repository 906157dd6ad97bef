package com.meldelix.gamelist;

import android.app.Activity;
import android.view.View;

import com.meldelix.wfframework.ui.gifts.GiftInboxFragment;

import java.util.List;

/**
 * Accepts every request the inbox adapter holds, after logging how many gifts and requests there
 * are.
 */
public class GiftAcceptClickListener implements View.OnClickListener {
    final GiftInboxFragment fragment;

    public GiftAcceptClickListener(GiftInboxFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        Activity context = fragment.getActivity();
        // The listener can fire after the fragment has lost its activity; then nothing is logged
        // or accepted.
        if (context != null) {
            fragment.resetSelection();

            // Gather the requests held by the adapter.
            List<AppRequest> appRequests = fragment.adapter.getRequests();
            // Index 0 is the gift count and index 1 the request count, matching the event labels
            // below.
            int[] inboxCounts = ServiceLocator.getNetworkManager().countRequestsByType(appRequests);

            // Opened through the auto popup?
            if (context.getIntent().getBooleanExtra("autoPopup", false)) {
                // Log distinct gift and request dialog confirmation numbers
                Analytics.getTracker().trackEvent("flows", "gifting", "gifts", "app_launch", "gifts", "accepted", String.valueOf(inboxCounts[0]), null, false);
                Analytics.getTracker().trackEvent("flows", "gifting", "gifts", "app_launch", "request", "accepted", String.valueOf(inboxCounts[1]), null, false);
            }

            // Log distinct gift and request dialog confirmation numbers
            Analytics.getTracker().trackEvent("flows", "gifting", "gifts", "accept", "gifts", String.valueOf(inboxCounts[0]), null);
            Analytics.getTracker().trackEvent("flows", "gifting", "gifts", "accept", "request", String.valueOf(inboxCounts[1]), null);

            // Accept the requests: they are used up, so they are deleted; the fragment hears when
            // that is done.
            ServiceLocator.getNetworkManager().deleteRequests(appRequests, fragment);
        }
    }
}
