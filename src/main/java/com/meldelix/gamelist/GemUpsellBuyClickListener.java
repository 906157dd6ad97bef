/*
 * Buy button handler for the gem upsell dialog. It plays sound 900 when sounds are enabled and
 * logs a click_buy event with the first offer's product id and the dialog's location. It then
 * marks the dialog as dismissing and starts a purchase.
 */
package com.meldelix.gamelist;

import android.view.View;

import com.meldelix.rwf.ui.gemstore.RWFGemUpsellDialogFragment;

public class GemUpsellBuyClickListener implements View.OnClickListener {
    final RWFGemUpsellDialogFragment fragment;
    final StoreOffer fallbackProduct;
    final StoreOffer product;

    public GemUpsellBuyClickListener(RWFGemUpsellDialogFragment rWFGemUpsellDialogFragment, StoreOffer storeOffer, StoreOffer storeOffer2) {
        this.fragment = rWFGemUpsellDialogFragment;
        this.product = storeOffer;
        this.fallbackProduct = storeOffer2;
    }

    @Override
    public void onClick(View view) {
        if (ServiceLocator.getUserManager().getSettings().isSoundsEnabled()) {
            Analytics.getSoundService().playSound(900);
        }
        Analytics.getTracker().trackEvent("flows", "out_of_resource_page", "coins", "click_buy", this.product.getProductId(), RWFGemUpsellDialogFragment.getLocation(this.fragment), "1", "", false);
        RWFGemUpsellDialogFragment.setDismissing(this.fragment, true);
        // The purchase uses fallbackProduct, not the product whose id was logged above.
        this.fragment.startPurchase(this.fallbackProduct);
    }
}
