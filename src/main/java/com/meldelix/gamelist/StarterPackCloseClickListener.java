/*
 * Close button handler for the starter pack dialog. It dismisses with state loss allowed, so a tap
 * works even after the activity saved its state.
 */
package com.meldelix.gamelist;

import android.view.View;

import com.meldelix.rwf.ui.gemstore.RWFGemStarterPackDialogFragment;

public class StarterPackCloseClickListener implements View.OnClickListener {
    final RWFGemStarterPackDialogFragment fragment;

    public StarterPackCloseClickListener(RWFGemStarterPackDialogFragment rWFGemStarterPackDialogFragment) {
        this.fragment = rWFGemStarterPackDialogFragment;
    }

    @Override
    public void onClick(View view) {
        this.fragment.dismissAllowingStateLoss();
    }
}
