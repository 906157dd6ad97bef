package com.meldelix.rwf.runningx;

/**
 * Callback passed to warbleBoostIcon; clears the first icon's flag.
 */
class RunningInGameActivity$19$1
  implements Runnable
{
  final RunningInGameActivity$19 parent;

  RunningInGameActivity$19$1(RunningInGameActivity$19 parent)
  {
    this.parent = parent;
  }

  @Override
  public void run()
  {
    this.parent.activity.isBoostIcon1Warbling = false;
  }
}
