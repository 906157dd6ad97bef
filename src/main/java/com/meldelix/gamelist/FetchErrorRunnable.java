package com.meldelix.gamelist;

import com.meldelix.wfframework.ui.gamelist.GameListFragment;

/**
 * Runs on the UI thread after a failed sync: the refresh indicator goes away and the rows are
 * redrawn with what is stored.
 */
public class FetchErrorRunnable implements Runnable {
    final GameListFragment fragment;

    public FetchErrorRunnable(GameListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (fragment.isAdded()) {
            fragment.setLoadingVisible(false);
            GameListFragment.getListAdapter(fragment).notifyDataSetChanged();
        }
    }
}
