package com.meldelix.rwf.runningx;

import com.meldelix.rwf.googleplay.R;

/**
 * Shows the tutorial-finished dialog with one button. The second button, shared with the skip
 * dialog, is hidden.
 */
class RunningInGameActivity$17
  implements Runnable
{
  final RunningInGameActivity activity;

  RunningInGameActivity$17(RunningInGameActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void run()
  {
    this.activity.mPauseButton.setEnabled(false);
    this.activity.pauseGameEngine();
    this.activity.animateViewFadeIn(this.activity.mFtueMessageDialog);
    this.activity.mFtueCompleteExposed = true;
    this.activity.mFtueMessageNegativeButton.setVisibility(8);
    this.activity.mFtueMessageBody.setText(this.activity.getString(R.string.TutorialFinishMessage));
    this.activity.mFtueMessageTitle.setText(this.activity.getString(R.string.TutorialFinishTitle));
    this.activity.mFtueMessagePositiveButton.setText(this.activity.getString(R.string.TutorialFinishButton));
    this.activity.mFtueMessagePositiveButton.setOnClickListener(new RunningInGameActivity$17$1(this));
  }
}
