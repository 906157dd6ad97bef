/*
 * Tracks banner ads for the game list: a displayed banner is sent to analytics with the current
 * user's id as a decimal string and the ad id, while a loaded banner records nothing.
 */
package com.meldelix.gamelist;

import com.meldelix.sdk.mobileads.BannerAdDelegate;
import com.meldelix.wfframework.ui.gamelist.GameListFragment;

public class BannerAdTrackingDelegate implements BannerAdDelegate {

    final GameListFragment fragment;

    public BannerAdTrackingDelegate(GameListFragment frag) {
        this.fragment = frag;
    }

    @Override
    public void onDisplayedAd(String adId) {
        Analytics.getTracker().track("ad_tracking", "displayedBanner", "zade", null, Long.toString(ServiceLocator.getUserManager().getCurrentUserId()), adId, null, "2.2.2", true);
    }

    @Override
    public void onLoadedAd(String adId) {
    }

}
