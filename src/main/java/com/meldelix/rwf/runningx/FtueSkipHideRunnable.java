/*
 * Runnable that re-enables the pause button and removes the FTUE skip button from the layout,
 * using GONE so it takes no space.
 */
package com.meldelix.rwf.runningx;

import android.view.View;

// Runnable used to hide the FTUE skip button
class FtueSkipHideRunnable implements Runnable {
    final RunningInGameActivity activity;

    FtueSkipHideRunnable(RunningInGameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.mPauseButton.setEnabled(true);
        activity.mFtueSkipBtn.setVisibility(View.GONE);
    }
}
