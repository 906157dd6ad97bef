package com.meldelix.rwf.runningx;

/**
 * Animates the second boost icon unless isBoostIcon2Warbling is already set.
 */
class RunningInGameActivity$20
  implements Runnable
{
  final RunningInGameActivity activity;

  RunningInGameActivity$20(RunningInGameActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void run()
  {
    if (!this.activity.isBoostIcon2Warbling)
      this.activity.warbleBoostIcon(this.activity.mBoostViews[1], this.activity.mAnimationHudWarble, new RunningInGameActivity$20$1(this));
  }
}
