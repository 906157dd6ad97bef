/*
 * Runnable that finishes the owning activity when run, so closing can be posted as a task.
 */
package com.meldelix.rwf.runningx;

class RunningInGameActivity$10
  implements Runnable
{
  final RunningInGameActivity activity;

  RunningInGameActivity$10(RunningInGameActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void run()
  {
    this.activity.finish();
  }
}
