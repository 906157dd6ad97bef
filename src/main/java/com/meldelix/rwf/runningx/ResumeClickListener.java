/*
 * Click listener that asks the activity to hide its pause menu and resume the game, the reverse of
 * pausing.
 */
package com.meldelix.rwf.runningx;

import android.view.View;

class ResumeClickListener implements View.OnClickListener {
    final RunningInGameActivity activity;

    ResumeClickListener(RunningInGameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.hidePauseMenuAndResumeGame();
    }
}
