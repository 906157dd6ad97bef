/*
 * Task whose background step asks the game manager to clean up its stored games; it returns no
 * result.
 */
package com.meldelix.gamelist;

import com.meldelix.wfframework.ui.gamelist.GameListFragment;

public class GameListCleanupTask extends BaseTask<Void, Void> {

    final GameListFragment fragment;

    public GameListCleanupTask(GameListFragment frag) {
        this.fragment = frag;
    }

    @Override
    protected Void doInBackground(Void... params) {
        ServiceLocator.getGameManager().cleanupGames();
        return null;
    }

}
