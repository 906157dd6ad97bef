/*
 * Runnable that fades in the progress message view and sets its text from native code.
 */
package com.meldelix.rwf.runningx;

class RunningInGameActivity$13
  implements Runnable
{
  final RunningInGameActivity activity;

  RunningInGameActivity$13(RunningInGameActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void run()
  {
    this.activity.animateViewFadeIn(this.activity.mFtueProgressMsgView);
    // The native index must stay within the bounds of mFtueM.
    this.activity.mFtueProgressMsgView.setText(this.activity.mFtueM[RunningInGameJNI.getFtueMessageIdx()]);
  }
}
