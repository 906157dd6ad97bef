/*
 * Sets the fragment's refreshing flag to the value captured at construction; as a Runnable the
 * change can be queued and is applied when it runs.
 */
package com.meldelix.gamelist;

import com.meldelix.wfframework.ui.gamelist.GameListFragment;

public class SetFlagRunnable implements Runnable {

    final GameListFragment fragment;
    final boolean refresh;

    public SetFlagRunnable(GameListFragment frag, boolean refresh) {
        this.fragment = frag;
        this.refresh = refresh;
    }

    @Override
    public void run() {
        GameListFragment.setRefreshing(this.fragment, this.refresh);
    }

}
