package com.meldelix.rwf.runningx;

import android.content.DialogInterface;

/**
 * Last dialog in the chain. When it is dismissed, the game results view is set up.
 */
class LevelUpDismissListener implements DialogInterface.OnDismissListener {
    final RunningInGameActivity activity;

    LevelUpDismissListener(RunningInGameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dlg) {
        // level up is no longer showing!
        activity.mInLevelUpDialog = false;

        // We might be being killed, if so ignore this event
        if (activity.mActive) {
            // This is skipped once the activity is inactive, so no results view is built then.
            activity.setupGameResultsView();
        }
    }
}
