package com.meldelix.rwf.runningx;

/**
 * Callback passed to warbleBoostIcon; clears isBoostIcon2Warbling.
 */
class RunningInGameActivity$21$1
  implements Runnable
{
  final RunningInGameActivity$21 parent;

  RunningInGameActivity$21$1(RunningInGameActivity$21 parent)
  {
    this.parent = parent;
  }

  @Override
  public void run()
  {
    this.parent.activity.isBoostIcon2Warbling = false;
  }
}
