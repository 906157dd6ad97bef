/*
 * UI refresh step for the game list: it hides the news area once the user has dismissed it on this
 * device, and prompts the first-run flow only after the first sync is done.
 */
package com.meldelix.gamelist;

import com.meldelix.wfframework.ui.gamelist.GameListFragment;

public class GameListRefreshRunnable implements Runnable {

    final GameListFragment fragment;

    public GameListRefreshRunnable(GameListFragment frag) {
        this.fragment = frag;
    }

    @Override
    public void run() {
        if (DeviceInfo.isNewsDismissed(this.fragment.getSafeContext())) {
            this.fragment.setNewsVisible(false);
        }

        if (GameListFragment.isFirstTimeSyncDone()) {
            GameListFragment.promptFirstRun(this.fragment);
        }
    }

}
