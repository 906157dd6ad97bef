package com.meldelix.rwf.runningx;

/**
 * Posted task that hides the HUD with its animation.
 */
class RunningInGameActivity$18
  implements Runnable
{
  final RunningInGameActivity activity;

  RunningInGameActivity$18(RunningInGameActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void run()
  {
    this.activity.animateHudHide();
  }
}
