/*
 * Starts a game-list refresh: unless friends are already loading, it refreshes the network user
 * with a listener that reports back to the fragment, then loads the week's games and runs the UI
 * refresh.
 */
package com.meldelix.gamelist;

import com.meldelix.wfframework.ui.gamelist.GameListFragment;

public class GameListSetupRunnable implements Runnable {

    final GameListFragment fragment;

    public GameListSetupRunnable(GameListFragment frag) {
        this.fragment = frag;
    }

    @Override
    public void run() {
        AdManager network = Analytics.getNetwork();

        if (!network.isLoadingFriends(this.fragment.getSafeContext())) {
            AdConfig user = network.getUser();
            // The toast is allowed when there is no user yet or the user has no invitees.
            boolean allowToast = user == null || !user.hasInvitees();
            network.refresh(this.fragment.getSafeContext(), new FacebookLoginListener2(this.fragment, true), allowToast);
        }
        
        this.fragment.loadGamesForWeek();
        this.fragment.runUiRefresh();
    }

}
