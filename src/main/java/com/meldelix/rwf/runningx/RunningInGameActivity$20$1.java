package com.meldelix.rwf.runningx;

/**
 * Callback passed to warbleBoostIcon; clears isBoostIcon2Warbling.
 */
class RunningInGameActivity$20$1
  implements Runnable
{
  final RunningInGameActivity$20 parent;

  RunningInGameActivity$20$1(RunningInGameActivity$20 parent)
  {
    this.parent = parent;
  }

  @Override
  public void run()
  {
    this.parent.activity.isBoostIcon2Warbling = false;
  }
}
