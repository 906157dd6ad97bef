/*
 * Precaches the score activity's interstitial ad through AdHelper when run.
 */
package com.meldelix.gamelist;

import com.meldelix.rwf.ui.game.RWFGameScoreActivity;

public class GameScoreActivityRunnable implements Runnable {
  final RWFGameScoreActivity activity;

  public GameScoreActivityRunnable(RWFGameScoreActivity activity) {
    this.activity = activity;
  }
  
  @Override
  public void run() {
    AdHelper.precacheInterstitial(RWFGameScoreActivity.getInterstitialAd(activity));
  }
}
