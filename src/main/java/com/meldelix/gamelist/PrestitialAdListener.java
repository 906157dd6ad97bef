/*
 * Reacts to prestitial ad events for the game list fragment, tracking display, failure and
 * dismissal under the session id and request time that PrestitialAdTask stored. Skip, failure and
 * dismissal clear the session id.
 */
package com.meldelix.gamelist;

import com.meldelix.sdk.mobileads.PrestitialAdDelegate;
import com.meldelix.wfframework.ui.gamelist.GameListFragment;

public class PrestitialAdListener
        implements PrestitialAdDelegate {
    final GameListFragment fragment;
    private long displayedTime;

    public PrestitialAdListener(GameListFragment gameListFragment) {
        this.fragment = gameListFragment;
    }

    @Override
    public void onLoadedAd(String string) {
        // A loaded ad only notifies the fragment; nothing is tracked.
        GameListFragment.onPrestitialLoaded(this.fragment);
    }

    @Override
    public void onFailedToLoadAd(String string) {
    }

    @Override
    public void onDisplayedAd(String string) {
        this.displayedTime = System.currentTimeMillis();
        // Latency reuses the timestamp just stored: a request at 1000 ms and a display at 1800 ms
        // logs "800".
        Analytics.getTracker().track("ad_tracking", "displayedPrestitial", "zade", GameListFragment.getPrestitialSessionId(this.fragment), Analytics.getSessionService().getSessionId(), string, Long.toString(this.displayedTime - GameListFragment.getPrestitialRequestTime(this.fragment)), "2.2.2", true);
    }

    @Override
    public void onSkippedAd(String string) {
        // A skip clears the session without tracking an event.
        GameListFragment.setPrestitialSessionId(this.fragment, null);
    }

    @Override
    public void onSkippedAdLoad(String string) {
    }

    @Override
    public void onFailedToDisplayAd(String string) {
        Analytics.getTracker().track("ad_tracking", "failedPrestitial", "zade", GameListFragment.getPrestitialSessionId(this.fragment), Analytics.getSessionService().getSessionId(), string, Long.toString(System.currentTimeMillis() - GameListFragment.getPrestitialRequestTime(this.fragment)), "2.2.2", true);
        GameListFragment.setPrestitialSessionId(this.fragment, null);
    }

    @Override
    public void onDismissedAd(String string, boolean bl) {
        // Here the time counts from display, not from request, so it is how long the ad stayed up.
        Analytics.getTracker().track("ad_tracking", "dismissedPrestitial", "zade", GameListFragment.getPrestitialSessionId(this.fragment), Analytics.getSessionService().getSessionId(), string, Long.toString(System.currentTimeMillis() - this.displayedTime), "2.2.2", true);
        GameListFragment.setPrestitialSessionId(this.fragment, null);
    }
}
