package com.meldelix.rwf.runningx;

import com.meldelix.rwf.googleplay.R;

/**
 * Asks whether to skip the tutorial, reusing the shared tutorial dialog with both buttons shown.
 */
class RunningInGameActivity$16
  implements Runnable
{
  final RunningInGameActivity activity;

  RunningInGameActivity$16(RunningInGameActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void run()
  {
    this.activity.mPauseButton.setEnabled(false);
    this.activity.animateViewFadeIn(this.activity.mFtueMessageDialog);
    this.activity.pauseMusic();
    this.activity.mYouSureExposed = true;
    this.activity.mFtueMessageNegativeButton.setVisibility(0);
    this.activity.mFtueMessageBody.setText(this.activity.getString(R.string.TutorialSkipMessage));
    this.activity.mFtueMessageTitle.setText(this.activity.getString(R.string.TutorialSkipTitle));
    // The positive button carries the "no" answer and keeps the tutorial. The negative button
    // carries the "yes" answer and skips it.
    this.activity.mFtueMessagePositiveButton.setText(this.activity.getString(R.string.TutorialSkipNoMessage));
    this.activity.mFtueMessagePositiveButton.setOnClickListener(new RunningInGameActivity$16$1(this));
    this.activity.mFtueMessageNegativeButton.setText(this.activity.getString(R.string.TutorialSkipYesMessage));
    this.activity.mFtueMessageNegativeButton.setOnClickListener(new RunningInGameActivity$16$2(this));
  }
}
