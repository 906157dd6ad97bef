package com.meldelix.rwf.runningx;

import com.meldelix.rwf.googleplay.R;

/**
 * Shows the tutorial death dialog with one button. The body comes from the native index into
 * mFtueDeathMsgStrings.
 */
class RunningInGameActivity$15
  implements Runnable
{
  final RunningInGameActivity activity;

  RunningInGameActivity$15(RunningInGameActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void run()
  {
    this.activity.mPauseButton.setEnabled(false);
    int deathMsgIdx = RunningInGameJNI.getFtueDeathMsgIdx();
    this.activity.pauseGameEngine();
    this.activity.animateViewFadeIn(this.activity.mFtueMessageDialog);
    this.activity.pauseMusic();
    this.activity.mFtueDeathExposed = true;
    // The skip dialog shows the shared second button, so it must be hidden here.
    this.activity.mFtueMessageNegativeButton.setVisibility(8);
    this.activity.mFtueMessageBody.setText(this.activity.mFtueDeathMsgStrings[deathMsgIdx]);
    this.activity.mFtueMessageTitle.setText(this.activity.getString(R.string.TutorialDeathTitle));
    this.activity.mFtueMessagePositiveButton.setText(this.activity.getString(R.string.TutorialDeathButton));
    this.activity.mFtueMessagePositiveButton.setOnClickListener(new RunningInGameActivity$15$1(this));
  }
}
