/*
 * Click listener that asks the activity to show its pause menu and pause the game when clicked.
 */
package com.meldelix.rwf.runningx;

import android.view.View;

class PauseButtonClickListener implements View.OnClickListener {
    final RunningInGameActivity activity;

    PauseButtonClickListener(RunningInGameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showPauseMenuAndPauseGame();
    }
}
