package com.meldelix.gamelist;

import com.meldelix.wfframework.ui.gamelist.GameListFragment;

/**
 * Runs after a game load fails. It ends loading, ends the pull-to-refresh only when both the
 * controller and its refresh controller exist, and tracks the failure.
 */
public class GameLoadFailureRunnable implements Runnable {

    final GameListFragment fragment;

    public GameLoadFailureRunnable(GameListFragment frag) {
        this.fragment = frag;
    }

    @Override
    public void run() {
        GameListFragment.finishLoading(this.fragment);

        if (this.fragment.getGameListController() != null && this.fragment.getGameListController().getAdapter() != null) {
            this.fragment.getGameListController().getAdapter().refresh();
        }

        // The cold-start flag is cleared on the first failure, so only that failure is tracked as
        // cold_start. Every later one counts as background.
        if (GameListFragment.isColdStart(this.fragment)) {
            GameListFragment.setColdStart(this.fragment, false);
            Analytics.getTracker().track("server_performance_tracking", "game_load", "cold_start", "failed", null, "1", null);
        } else {
            Analytics.getTracker().track("server_performance_tracking", "game_load", "background", "failed", null, "1", null);
        }
    }

}
