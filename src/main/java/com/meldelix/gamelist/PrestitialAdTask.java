/*
 * Runs when the game list may show a prestitial. It closes the progress dialog, and if the
 * fragment allows an ad, it opens a new ad session, tracks the attempt and shows the ad.
 */
package com.meldelix.gamelist;

import com.meldelix.wfframework.ui.gamelist.GameListFragment;

import java.util.UUID;

public class PrestitialAdTask
        implements Runnable {
    final GameListFragment fragment;

    public PrestitialAdTask(GameListFragment gameListFragment) {
        this.fragment = gameListFragment;
    }

    @Override
    public void run() {
        // The progress dialog is dismissed even when no ad will be shown.
        this.fragment.dismissDialogIfPresent(DialogMessage.GameListFragment_Progress.ordinal());
        if (GameListFragment.shouldShowPrestitial(this.fragment)) {
            // The session id and request time are set before showing, because PrestitialAdListener
            // reads both for its tracking.
            GameListFragment.setPrestitialSessionId(this.fragment, UUID.randomUUID().toString());
            GameListFragment.setPrestitialRequestTime(this.fragment, System.currentTimeMillis());
            Analytics.getTracker().track("ad_tracking", "attemptPrestitial", "zade", GameListFragment.getPrestitialSessionId(this.fragment), Analytics.getSessionService().getSessionId(), AppContext.getInstance().getPrestitialZoneId(), null, "2.2.2", true);
            AdHelper.showPrestitial(GameListFragment.getPrestitialAdOf(this.fragment));
        }
    }
}
