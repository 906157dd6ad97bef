package com.meldelix.rwf.runningx;

/**
 * Shows a native HUD text message and hides the distance toast so only one is visible.
 */
class RunningInGameActivity$22
  implements Runnable
{
  final RunningInGameActivity activity;

  RunningInGameActivity$22(RunningInGameActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void run()
  {
    this.activity.animateHudExpose();
    this.activity.mHudToasterDistanceLayout.setVisibility(8);
    String hudMessage = RunningInGameJNI.getHudMessage();
    this.activity.mHudMessageView.setVisibility(0);
    this.activity.mHudMessageView.setText(hudMessage);
  }
}
