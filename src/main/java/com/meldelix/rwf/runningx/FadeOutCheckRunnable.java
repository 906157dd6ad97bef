/*
 * Runnable that asks the activity to check whether its fade-out should start now.
 */
package com.meldelix.rwf.runningx;

class FadeOutCheckRunnable implements Runnable {
    final RunningInGameActivity activity;

    FadeOutCheckRunnable(RunningInGameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.checkStartFadeOut();
    }
}
