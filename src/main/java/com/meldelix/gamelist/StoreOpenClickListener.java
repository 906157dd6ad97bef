/*
 * Store button of the game list: it logs a store-open analytics event, asks the fragment's game
 * list controller to open the store with a null argument, then posts a sticky event naming the
 * game list as the source.
 */
package com.meldelix.gamelist;

import android.view.View;

import com.meldelix.rwf.events.RWFGemStoreSourceEvent;
import com.meldelix.rwf.ui.gamelist.RWFGameListFragment;

public class StoreOpenClickListener implements View.OnClickListener {
    final RWFGameListFragment fragment;

    public StoreOpenClickListener(RWFGameListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        Analytics.getTracker().trackEvent("flows", "store", "open", null, null, "games_list", "1", null, false);
        this.fragment.getGameListController().openStore(null);
        EventBus.getInstance().postSticky(new RWFGemStoreSourceEvent("game_list"));
    }
}
