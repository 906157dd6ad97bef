package com.meldelix.rwf.runningx;

/**
 * Animates the first boost icon unless its flag shows it is already animating.
 */
class RunningInGameActivity$19
  implements Runnable
{
  final RunningInGameActivity activity;

  RunningInGameActivity$19(RunningInGameActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void run()
  {
    if (!this.activity.isBoostIcon1Warbling)
      this.activity.warbleBoostIcon(this.activity.mBoostViews[0], this.activity.mAnimationHudWarble, new RunningInGameActivity$19$1(this));
  }
}
