/*
 * Start button of the pre-game intro: it disables the stored view, records in preferences that the
 * intro has been shown, launches the game and then posts a game-list refresh event.
 */
package com.meldelix.gamelist;

import android.view.View;

import com.meldelix.rwf.events.RWFGameListRefreshEvent;
import com.meldelix.rwf.ui.game.RWFPreGameFTUEFragment;

public class PreGameFtueStartListener implements View.OnClickListener {
    final RWFPreGameFTUEFragment fragment;
    final View view;

    public PreGameFtueStartListener(RWFPreGameFTUEFragment dialogFragment, View view) {
        this.fragment = dialogFragment;
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        this.view.setEnabled(false);
        ServiceLocator.getInstance().getPreferences().setHasShownGameFtue(true);
        this.fragment.launchGame();
        EventBus.getInstance().post(new RWFGameListRefreshEvent());
    }
}
