/*
 * Buy button handler for the starter pack dialog. It plays sound 900 when the user has sounds
 * enabled, then runs the dialog's buy handler through its static triggerBuyClick accessor.
 */
package com.meldelix.gamelist;

import android.view.View;

import com.meldelix.rwf.ui.gemstore.RWFGemStarterPackDialogFragment;

public class StarterPackBuyClickListener implements View.OnClickListener {
    final RWFGemStarterPackDialogFragment fragment;

    public StarterPackBuyClickListener(RWFGemStarterPackDialogFragment rWFGemStarterPackDialogFragment) {
        this.fragment = rWFGemStarterPackDialogFragment;
    }

    @Override
    public void onClick(View view) {
        if (ServiceLocator.getUserManager().getSettings().isSoundsEnabled()) {
            Analytics.getSoundService().playSound(900);
        }
        RWFGemStarterPackDialogFragment.triggerBuyClick(this.fragment);
    }
}
