/*
 * Runnable that sends the current move through the activity when run, so the send can be posted as
 * a task.
 */
package com.meldelix.rwf.runningx;

class RunningInGameActivity$25
  implements Runnable
{
  final RunningInGameActivity activity;

  RunningInGameActivity$25(RunningInGameActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void run()
  {
    this.activity.sendCurrentMove();
  }
}
