/*
 * Runnable that shows the try-again overlay: it disables the pause button, pauses the native game,
 * fades the overlay in and pauses music.
 */
package com.meldelix.rwf.runningx;

class RunningInGameActivity$12
  implements Runnable
{
  final RunningInGameActivity activity;

  RunningInGameActivity$12(RunningInGameActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void run()
  {
    this.activity.mPauseButton.setEnabled(false);
    RunningInGameJNI.setPaused(true);
    this.activity.mTryAgainActive = true;
    this.activity.animateViewFadeIn(this.activity.mTryAgainView);
    this.activity.pauseMusic();
  }
}
