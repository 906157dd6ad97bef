/*
 * Forwards a completed sync to the game list controller; when the fragment has no controller, the
 * completion is dropped.
 */
package com.meldelix.gamelist;

import com.meldelix.wfframework.ui.gamelist.GameListFragment;

public class SyncCompleteCallback implements ResultCallback {
    public SyncCompleteCallback(GameListFragment fragment) {
        this.fragment = fragment;
    }

    public void onComplete(Object obj) {
        // The result is cast to Void, so any non-null result would throw.
        onSync((Void) obj);
    }

    public void onError(ServiceErrorCode s, String errorMessage) {

    }

    public void onSync(Void void1) {
        if (fragment.getGameListController() != null) {
            fragment.getGameListController().onSyncComplete(fragment);
        }
    }

    final GameListFragment fragment;
}
