/*
 * Callback for an active-games request whose result, a list of pack products, is passed to
 * onActiveGamesReceived; that method and onError both have empty bodies, so neither outcome
 * changes the fragment.
 */
package com.meldelix.gamelist;

import com.meldelix.rwf.ui.gamelist.RWFGameListFragment;

import java.util.List;

public class ActiveGamesCallback implements ResultCallback<List<PackProduct>> {
    final RWFGameListFragment fragment;

    public ActiveGamesCallback(RWFGameListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onError(ServiceErrorCode error, String message) {
    }

    @Override
    public void onComplete(List<PackProduct> packProductList) {
        onActiveGamesReceived(packProductList);
    }

    public void onActiveGamesReceived(List<PackProduct> packProductList) {
    }
}
