/*
 * Orders offers ascending by the summary of their first product, e.g. an offer of 100 sorts before
 * one of 500. Each offer needs a product at index 0.
 */
package com.meldelix.gamelist;

import com.meldelix.rwf.ui.gemstore.RWFGemUpsellDialogFragment;

import java.util.Comparator;

public class ProductAmountComparator implements Comparator {
    final RWFGemUpsellDialogFragment fragment;

    private ProductAmountComparator(RWFGemUpsellDialogFragment rWFGemUpsellDialogFragment) {
        this.fragment = rWFGemUpsellDialogFragment;
    }

    public ProductAmountComparator(RWFGemUpsellDialogFragment rWFGemUpsellDialogFragment, GemUpsellProductsCallback callback) {
        this(rWFGemUpsellDialogFragment);
    }

    @Override
    public int compare(Object obj, Object obj2) {
        return compareAmounts((StoreOffer) obj, (StoreOffer) obj2);
    }

    public int compareAmounts(StoreOffer storeOffer, StoreOffer storeOffer2) {
        // Integer.compareTo gives the sign directly, with no overflow from subtracting large
        // summaries.
        return Integer.valueOf(storeOffer.getProduct(0).getSummary()).compareTo(Integer.valueOf(storeOffer2.getProduct(0).getSummary()));
    }
}
