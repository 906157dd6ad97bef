/*
 * Hands the result of loading coin products to the store fragment unchanged: the item list on
 * success, or the error code and message on failure, leaving empty or null lists to the fragment.
 */
package com.meldelix.gamelist;

import com.meldelix.wfframework.ui.store.StoreFragment;

import java.util.List;

/**
 * Coin products (unlocked with coins) for the store's second tab.
 */
public class CoinProductsCallback implements ResultCallback<List<StoreItem>> {
    final StoreFragment fragment;

    public CoinProductsCallback(StoreFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onComplete(List<StoreItem> products) {
        fragment.onCoinProductsLoaded(products);
    }

    @Override
    public void onError(ServiceErrorCode errorCode, String message) {
        fragment.onCoinProductsError(errorCode, message);
    }
}
