/*
 * Reacts to a finished refresh by rebuilding the game list and showing the loading indicator;
 * errors are ignored, leaving the list as it was.
 */
package com.meldelix.gamelist;

import com.meldelix.wfframework.ui.gamelist.GameListFragment;

public class RefreshCallback2 implements ResultCallback {

    final GameListFragment fragment;

    public RefreshCallback2(GameListFragment frag) {
        this.fragment = frag;
    }

    @Override
    public void onComplete(Object object) {
        // The result is cast to Void, so any non-null value throws ClassCastException.
        onRefreshed((Void) object);
    }

    @Override
    public void onError(ServiceErrorCode serviceError, String message) {
        return;
    }

    public void onRefreshed(Void games) {
        this.fragment.refreshGameList();
        this.fragment.setLoadingVisible(true);
    }

}
