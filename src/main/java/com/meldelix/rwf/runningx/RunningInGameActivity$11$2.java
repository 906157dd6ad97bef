package com.meldelix.rwf.runningx;

import android.view.View;

/**
 * Finish button on the extra-life prompt: declines the continue, then calls sendCurrentMove.
 */
class RunningInGameActivity$11$2
  implements View.OnClickListener
{
  final RunningInGameActivity$11 parent;

  RunningInGameActivity$11$2(RunningInGameActivity$11 parent)
  {
    this.parent = parent;
  }

  @Override
  public void onClick(View view)
  {
    this.parent.activity.showPinchMe = false;
    this.parent.activity.hidePinchMe();
    this.parent.activity.sendCurrentMove();
  }
}
