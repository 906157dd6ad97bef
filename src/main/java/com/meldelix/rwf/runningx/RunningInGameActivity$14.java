package com.meldelix.rwf.runningx;

/**
 * Reveals the tutorial skip button and wires its click handler.
 */
class RunningInGameActivity$14
  implements Runnable
{
  final RunningInGameActivity activity;

  RunningInGameActivity$14(RunningInGameActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void run()
  {
    this.activity.mFtueSkipBtn.setVisibility(0);
    this.activity.mFtueSkipBtn.setOnClickListener(new RunningInGameActivity$14$1(this));
  }
}
