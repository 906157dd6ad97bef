/*
 * Receives a list of store offers for the game list fragment and passes it to
 * onPendingGamesReceived, whose body is empty, as is the error callback's.
 */
package com.meldelix.gamelist;

import com.meldelix.rwf.ui.gamelist.RWFGameListFragment;

import java.util.List;

public class PendingGamesCallback implements ResultCallback<List<StoreOffer>> {
    final RWFGameListFragment fragment;

    public PendingGamesCallback(RWFGameListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onError(ServiceErrorCode error, String message) {
    }

    @Override
    public void onComplete(List<StoreOffer> products) {
        onPendingGamesReceived(products);
    }

    public void onPendingGamesReceived(List<StoreOffer> products) {
    }
}
