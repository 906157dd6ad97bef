package com.meldelix.rwf.runningx;

import android.content.DialogInterface;

/**
 * First step of the end-of-run dialog chain: word complete, then achievement complete, then level
 * up, then results.
 */
class WordCompleteDismissListener implements DialogInterface.OnDismissListener {
    final RunningInGameActivity activity;

    WordCompleteDismissListener(RunningInGameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dlg) {
        // The flag is cleared even when the activity is no longer active, so it does not stay set.
        activity.mInWordCompleteDialog = false;

        // If we're still active, then check for more Achievement Complete boxes to show.
        if (activity.mActive) {
            activity.handleAchievementComplete();
        }
    }
}
