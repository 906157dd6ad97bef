package com.meldelix.rwf.runningx;

import android.view.View;

/**
 * Acknowledges the tutorial-finished dialog, tells the native side, then resumes the game.
 */
class RunningInGameActivity$17$1
  implements View.OnClickListener
{
  final RunningInGameActivity$17 parent;

  RunningInGameActivity$17$1(RunningInGameActivity$17 parent)
  {
    this.parent = parent;
  }

  @Override
  public void onClick(View view)
  {
    this.parent.activity.hideFtueComplete();
    RunningInGameJNI.setFtueCompleteAck(true);
    this.parent.activity.resumeGameEngine();
    this.parent.activity.mFtueCompleteExposed = false;
  }
}
