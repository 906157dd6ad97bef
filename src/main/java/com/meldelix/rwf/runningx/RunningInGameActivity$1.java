/*
 * Click handler for retrying a run: it hides the try-again overlay, resumes the engine and
 * achievement state, and clears the leaderboard singleton.
 */
package com.meldelix.rwf.runningx;

import android.view.View;

class RunningInGameActivity$1
  implements View.OnClickListener
{
  final RunningInGameActivity activity;

  RunningInGameActivity$1(RunningInGameActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onClick(View view)
  {
    this.activity.hideTryAgain();
    this.activity.resumeGameEngine();
    this.activity.restoreAchievementStateOnResume();
    RunningInGameLeaderboard.singleton().reset();
    // Native code is told about the retry only after the Java-side state is reset.
    RunningInGameJNI.setTryAgain();
  }
}
