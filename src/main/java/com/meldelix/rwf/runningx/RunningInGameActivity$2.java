/*
 * Click handler that hides the try-again overlay and then sends the current move through the
 * activity.
 */
package com.meldelix.rwf.runningx;

import android.view.View;

class RunningInGameActivity$2
  implements View.OnClickListener
{
  final RunningInGameActivity activity;

  RunningInGameActivity$2(RunningInGameActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onClick(View view)
  {
    this.activity.hideTryAgain();
    this.activity.sendCurrentMove();
  }
}
