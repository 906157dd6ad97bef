package com.meldelix.rwf.runningx;

import android.view.View;

/**
 * Death dialog button: hides the dialog, re-enables touch, and tells the native side to retry.
 */
class RunningInGameActivity$15$1
  implements View.OnClickListener
{
  final RunningInGameActivity$15 parent;

  RunningInGameActivity$15$1(RunningInGameActivity$15 parent)
  {
    this.parent = parent;
  }

  @Override
  public void onClick(View view)
  {
    this.parent.activity.hideFtueDeathMsg();
    this.parent.activity.mView.setTouchEnabled(true);
    RunningInGameJNI.setFtueDeathTryAgain();
    this.parent.activity.mFtueDeathExposed = false;
  }
}
