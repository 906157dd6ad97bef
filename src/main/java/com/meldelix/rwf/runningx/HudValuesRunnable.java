/*
 * Runnable that has the activity refresh the game values shown in its HUD.
 */
package com.meldelix.rwf.runningx;

class HudValuesRunnable implements Runnable {
    final RunningInGameActivity activity;

    HudValuesRunnable(RunningInGameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.showHUDGameValues();
    }
}
