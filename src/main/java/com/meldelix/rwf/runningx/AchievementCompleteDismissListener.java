package com.meldelix.rwf.runningx;

import android.content.DialogInterface;

/**
 * Second step of the dialog chain. When it is dismissed, level-up handling starts next.
 */
class AchievementCompleteDismissListener implements DialogInterface.OnDismissListener {
    final RunningInGameActivity activity;

    AchievementCompleteDismissListener(RunningInGameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dlg) {
        // achievement complete dialog is no longer showing
        activity.mInAchievementCompleteDialog = false;

        // We might be being killed, if so ignore this event
        if (activity.mActive) {
            // When the activity is inactive the chain stops here, and no level-up or results view
            // follows.
            activity.handleLevelUp();
        }
    }
}
