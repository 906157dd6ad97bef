/*
 * Hands the result of loading coin packs to the store fragment unchanged: the product list on
 * success, or the error code and message on failure, leaving empty or null lists to the fragment.
 */
package com.meldelix.gamelist;

import com.meldelix.wfframework.ui.store.StoreFragment;

import java.util.List;

/**
 * Coin packs (bought with money) for the store's first tab.
 */
public class CoinPacksCallback implements ResultCallback<List<PackProduct>> {
    final StoreFragment fragment;

    public CoinPacksCallback(StoreFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onComplete(List<PackProduct> products) {
        fragment.onCoinPacksLoaded(products);
    }

    @Override
    public void onError(ServiceErrorCode errorCode, String message) {
        fragment.onCoinPacksError(errorCode, message);
    }
}
