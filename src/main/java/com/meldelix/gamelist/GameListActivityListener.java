/*
 * Dialog listener for the game list activity: a positive click runs the activity's superclass back
 * navigation, while the neutral, negative and dismissal callbacks do nothing.
 */
package com.meldelix.gamelist;

import com.meldelix.rwf.ui.gamelist.RWFGameListActivity;

public class GameListActivityListener implements DialogResultListener {
    final RWFGameListActivity activity;

    public GameListActivityListener(RWFGameListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPositiveClick(int dialogFragmentId, String dialogTag) {
        this.activity.superOnBackPressed();
    }

    @Override
    public void onNeutralClick(int dialogFragmentId, String dialogTag) {
    }

    @Override
    public void onNegativeClick(int dialogFragmentId, String dialogTag) {
    }

    @Override
    public void onDialogDismissed(int dialogFragmentId) {
    }
}
