/*
 * Receives the store's offer list, picks the coin offers to show and posts them to the gem store
 * list view as a GemStoreProductsUpdate. Normal and sale coin offers are kept and sorted by price,
 * reversed. A non-featured no-ads coin offer, if any, is placed at the head.
 */
package com.meldelix.gamelist;

import android.annotation.SuppressLint;

import com.meldelix.rwf.ui.gemstore.RWFGemStoreListFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GemStoreProductsCallback implements ResultCallback {
    final RWFGemStoreListFragment fragment;

    public GemStoreProductsCallback(RWFGemStoreListFragment rWFGemStoreListFragment) {
        this.fragment = rWFGemStoreListFragment;
    }

    @Override
    public void onComplete(Object obj) {
        applyProducts((List) obj);
    }

    /**
     * Errors are ignored, so the list keeps its current products.
     */
    @Override
    public void onError(ServiceErrorCode serviceError, String str) {
    }

    @SuppressLint({"DefaultLocale"})
    public void applyProducts(List<StoreOffer> list) {
        List offers = new ArrayList();
        // A coin offer of type "noads" that is not featured is kept aside and put first
        StoreOffer pinnedOffer = null;
        for (StoreOffer offer : list) {
            if ("coins".equalsIgnoreCase(offer.getSku())) {
                if ("normal".equalsIgnoreCase(offer.getImageUrl())) {
                    offers.add(offer);
                    // Setting offer back to pinnedOffer keeps the pin unchanged at the loop's end;
                    // only a non-featured no-ads coin offer replaces it, so the last such offer
                    // wins.
                    offer = pinnedOffer;
                } else if (!"noads".equalsIgnoreCase(offer.getImageUrl()) || offer.isFeatured()) {
                    if ("sale".equalsIgnoreCase(offer.getImageUrl())) {
                        offers.add(offer);
                    }
                    offer = pinnedOffer;
                }
            } else {
                offer = pinnedOffer;
            }
            pinnedOffer = offer;
        }
        // The sort runs before the pinned offer is inserted, so that offer stays first whatever
        // its price.
        Collections.sort(offers, Collections.reverseOrder(ProductSorter.byPrice));
        if (pinnedOffer != null) {
            offers.add(0, pinnedOffer);
        }
        RWFGemStoreListFragment.getListView(this.fragment).post(new GemStoreProductsUpdate(this, offers));
    }
}
