/*
 * Hands the result of loading offers to the store fragment unchanged: the offer list on success,
 * or the error code and message on failure, leaving any empty or null list to the fragment.
 */
package com.meldelix.gamelist;

import com.meldelix.wfframework.ui.store.StoreFragment;

import java.util.List;

/**
 * Offers (packages of products) for the store's third tab.
 */
public class CoinProductPackagesCallback implements ResultCallback<List<StoreOffer>> {
    final StoreFragment fragment;

    public CoinProductPackagesCallback(StoreFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onComplete(List<StoreOffer> products) {
        fragment.onCoinProductPackagesLoaded(products);
    }

    @Override
    public void onError(ServiceErrorCode errorCode, String message) {
        fragment.onCoinProductPackagesError(errorCode, message);
    }
}
