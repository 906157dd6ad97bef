/*
 * Handler for the upsell dialog's more option. It logs a click_more event, then a store-open event
 * labelled "oor_prompt_" followed by the dialog's location, and then opens the full store. Unlike
 * the buy handler, it plays no sound.
 */
package com.meldelix.gamelist;

import android.view.View;

import com.meldelix.rwf.ui.gemstore.RWFGemUpsellDialogFragment;

public class GemUpsellMoreClickListener implements View.OnClickListener {
    final RWFGemUpsellDialogFragment fragment;

    public GemUpsellMoreClickListener(RWFGemUpsellDialogFragment rWFGemUpsellDialogFragment) {
        this.fragment = rWFGemUpsellDialogFragment;
    }

    @Override
    public void onClick(View view) {
        Analytics.getTracker().trackEvent("flows", "out_of_resource_page", "coins", "click_more", "", RWFGemUpsellDialogFragment.getLocation(this.fragment), "1", "", false);
        Analytics.getTracker().trackEvent("flows", "store", "open", "", "", "oor_prompt_" + RWFGemUpsellDialogFragment.getLocation(this.fragment), "1", "", false);
        RWFGemUpsellDialogFragment.triggerOpenStore(this.fragment);
    }
}
