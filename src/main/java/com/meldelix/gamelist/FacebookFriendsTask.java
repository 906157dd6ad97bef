package com.meldelix.gamelist;

import com.meldelix.wfframework.ui.gamelist.GameListFragment;

/**
 * Fetches the Facebook app requests; the callback redraws the list when the response arrives.
 */
public class FacebookFriendsTask implements Runnable {

    public FacebookFriendsTask(GameListFragment fragment) {
        this.fragment = fragment;
    }

    public void run() {
        ServiceLocator.getNetworkManager().fetchAppRequests(new FacebookFriendsCallback(this));
    }

    final GameListFragment fragment;
}
