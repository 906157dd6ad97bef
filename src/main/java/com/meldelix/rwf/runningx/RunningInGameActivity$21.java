package com.meldelix.rwf.runningx;

/**
 * Animates the third boost icon, gated on isBoostIcon2Warbling.
 */
class RunningInGameActivity$21
  implements Runnable
{
  final RunningInGameActivity activity;

  RunningInGameActivity$21(RunningInGameActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void run()
  {
    if (!this.activity.isBoostIcon2Warbling)
      this.activity.warbleBoostIcon(this.activity.mBoostViews[2], this.activity.mAnimationHudWarble, new RunningInGameActivity$21$1(this));
  }
}
