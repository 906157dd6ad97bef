/*
 * Click handler for the level-up dialog that closes it with dismissAllowingStateLoss, which does
 * not throw if the host's state has already been saved.
 */
package com.meldelix.gamelist;

import android.view.View;

import com.meldelix.rwf.ui.game.RWFLevelUpDialogFragment;

public class LevelUpDismissListener implements View.OnClickListener {
    final RWFLevelUpDialogFragment fragment;

    public LevelUpDismissListener(RWFLevelUpDialogFragment dialogFragment) {
        this.fragment = dialogFragment;
    }

    @Override
    public void onClick(View v) {
        this.fragment.dismissAllowingStateLoss();
    }
}
