package com.meldelix.rwf.runningx;

import android.view.View;

/**
 * Tutorial skip button. It is ignored while the pause menu or the tutorial dialog is visible.
 */
class RunningInGameActivity$14$1
  implements View.OnClickListener
{
  final RunningInGameActivity$14 parent;

  RunningInGameActivity$14$1(RunningInGameActivity$14 parent)
  {
    this.parent = parent;
  }

  @Override
  public void onClick(View view)
  {
    if ((this.parent.activity.mPauseMenu.getVisibility() != 0) && (this.parent.activity.mFtueMessageDialog.getVisibility() != 0))
    {
      this.parent.activity.pauseGameEngine();
      this.parent.activity.exposeYouSure();
    }
  }
}
