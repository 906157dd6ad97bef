package com.meldelix.gamelist;

import com.meldelix.wfframework.ui.gamelist.GameListFragment;

/**
 * Runs a sync request of the game list on the UI thread, where its timers live.
 */
public class SyncRequestRunnable implements Runnable {
    final GameListFragment fragment;
    final boolean force;

    public SyncRequestRunnable(GameListFragment fragment, boolean force) {
        this.fragment = fragment;
        this.force = force;
    }

    @Override
    public void run() {
        fragment.performSync(force);
    }
}
