/*
 * Runs on the UI thread after leaderboard results arrive: it redraws the list and, if a controller
 * exists, refreshes the profile.
 */
package com.meldelix.gamelist;

import com.meldelix.wfframework.ui.gamelist.GameListFragment;

class LeaderboardRefreshTask implements Runnable {
    public void run() {
        GameListFragment.getListAdapter(owner.fragment).notifyDataSetChanged();
        if (owner.fragment.getGameListController() != null) {
            owner.fragment.getGameListController().refreshProfile((BaseFragment)owner.fragment);
        }
    }

    LeaderboardRefreshTask(LeaderboardResultCallback callback) {
        owner = callback;
    }

    final LeaderboardResultCallback owner;
}
