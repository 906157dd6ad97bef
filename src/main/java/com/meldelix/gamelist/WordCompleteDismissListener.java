/*
 * Click handler for the word-complete dialog that closes it with dismissAllowingStateLoss, so it
 * does not fail if the host's state has already been saved.
 */
package com.meldelix.gamelist;

import android.view.View;

import com.meldelix.rwf.ui.game.RWFWordCompleteDialogFragment;

public class WordCompleteDismissListener implements View.OnClickListener {
    final RWFWordCompleteDialogFragment fragment;

    public WordCompleteDismissListener(RWFWordCompleteDialogFragment dialogFragment) {
        this.fragment = dialogFragment;
    }

    @Override
    public void onClick(View v) {
        this.fragment.dismissAllowingStateLoss();
    }
}
