/*
 * Runnable that starts the fade-out animation on the activity's FTUE progress message view, and
 * changes nothing else.
 */
package com.meldelix.rwf.runningx;

class FtueProgressFadeOutRunnable implements Runnable {
    final RunningInGameActivity activity;

    FtueProgressFadeOutRunnable(RunningInGameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Initiate fade out animation
        activity.animateViewFadeOut(activity.mFtueProgressMsgView);
    }
}
