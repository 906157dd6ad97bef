package com.meldelix.rwf.runningx;

import android.view.View;

/**
 * Declines the tutorial skip. The game resumes only if the pause menu is not showing.
 */
class RunningInGameActivity$16$1
  implements View.OnClickListener
{
  final RunningInGameActivity$16 parent;

  RunningInGameActivity$16$1(RunningInGameActivity$16 parent)
  {
    this.parent = parent;
  }

  @Override
  public void onClick(View view)
  {
    this.parent.activity.hideYouSure();
    if (this.parent.activity.mPauseMenu.getVisibility() != 0)
      this.parent.activity.resumeGameEngine();
    this.parent.activity.mYouSureExposed = false;
  }
}
