/*
 * Runnable that shows the HUD toaster: it animates the HUD, swaps the message view for the
 * distance layout, and fills the XP, star and distance labels from native getters.
 */
package com.meldelix.rwf.runningx;

import android.view.View;

import com.meldelix.rwf.googleplay.R;

class RunningInGameActivity$23
  implements Runnable
{
  final RunningInGameActivity activity;

  RunningInGameActivity$23(RunningInGameActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void run()
  {
    this.activity.animateHudExpose();
    this.activity.mHudMessageView.setVisibility(View.GONE);
    this.activity.mHudToasterDistanceLayout.setVisibility(View.VISIBLE);
    // The XP value is formatted into the AchievementXpReward string resource, while stars and
    // distance are shown as plain numbers.
    this.activity.mXpView.setText(this.activity.getString(R.string.AchievementXpReward, new Object[] { Integer.valueOf(RunningInGameJNI.getHudMsgXp()) }));
    this.activity.mToastStarView.setText(String.valueOf(RunningInGameJNI.getHudMsgStars()));
    this.activity.mToasterDistView.setText(String.valueOf(RunningInGameJNI.getHudMsgDist()));
  }
}
