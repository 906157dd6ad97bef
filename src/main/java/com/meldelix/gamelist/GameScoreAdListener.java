/*
 * Tracks the life of the score screen's interstitial ad and finishes the activity once the ad flow
 * is over. Display, skip and failure events measure time from the ad request. The dismiss event
 * measures time from the moment of display, which is saved in displayTime. Skip, failure and
 * dismissal each clear the stored request id before finishing the activity.
 */
package com.meldelix.gamelist;

import com.meldelix.rwf.ui.game.RWFGameScoreActivity;
import com.meldelix.sdk.mobileads.InterstitialAdDelegate;

public class GameScoreAdListener implements InterstitialAdDelegate {
  /**
   * Set only in onDisplayedAd, in epoch milliseconds, and read by onDismissedAd to work out how
   * long the ad was shown.
   */
  long displayTime;
  final RWFGameScoreActivity activity;

  public GameScoreAdListener(RWFGameScoreActivity activity) {
    this.activity = activity;
  }

  /**
   * Loading needs no action; the activity stays open until a later display, skip, failure or
   * dismissal.
   */
  @Override
  public void onLoadedAd(String placementId) {
  }

  /**
   * A failure to load neither logs nor finishes the activity, unlike a failure to display.
   */
  @Override
  public void onFailedToLoadAd(String reason) {
  }

  @Override
  public void onDisplayedAd(String placementId) {
    // Elapsed time is display minus request time: a request at 1000 ms and a display at 3500 ms
    // logs "2500".
    displayTime = System.currentTimeMillis();
    Analytics.getTracker().track("ad_tracking",
        "displayedInterstitial",
        "zade",
        RWFGameScoreActivity.getInterstitialRequestId(activity),
        Analytics.getSessionService().getSessionId(),
        placementId,
        Long.toString(displayTime - RWFGameScoreActivity.getInterstitialRequestTime(activity)),
        "2.2.2",
        true);
  }

  @Override
  public void onSkippedAd(String placementId) {
    Analytics.getTracker().track("ad_tracking",
        "skippedInterstitial",
        "zade",
        RWFGameScoreActivity.getInterstitialRequestId(activity),
        Analytics.getSessionService().getSessionId(),
        placementId,
        Long.toString(System.currentTimeMillis() - RWFGameScoreActivity.getInterstitialRequestTime(activity)),
        "2.2.2",
        true);
    // The request id is cleared before finishing, so events from this ad no longer carry an id.
    RWFGameScoreActivity.setInterstitialRequestId(activity, null);
    activity.finish();
  }

  @Override
  public void onFailedToDisplayAd(String placementId) {
    Analytics.getTracker().track("ad_tracking",
        "failedInterstitial",
        "zade",
        RWFGameScoreActivity.getInterstitialRequestId(activity),
        Analytics.getSessionService().getSessionId(),
        placementId,
        Long.toString(System.currentTimeMillis() - RWFGameScoreActivity.getInterstitialRequestTime(activity)),
        "2.2.2",
        true);
    RWFGameScoreActivity.setInterstitialRequestId(activity, null);
    activity.finish();
  }

  @Override
  public void onDismissedAd(String placementId, boolean showCTA) {
    Analytics.getTracker().track("ad_tracking",
        "dismissedInterstitial",
        "zade",
        RWFGameScoreActivity.getInterstitialRequestId(activity),
        Analytics.getSessionService().getSessionId(),
        placementId,
        Long.toString(System.currentTimeMillis() - displayTime),
        "2.2.2",
        true);
    // Dismissal uses the display time instead of the request time, so it reports how long the ad
    // stayed on screen.
    RWFGameScoreActivity.setInterstitialRequestId(activity, null);
    activity.finish();
  }
}
