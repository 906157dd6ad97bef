/*
 * Runs the game list activity's cleanup task when a refresh finishes, taking the same step on
 * success and on error, so cleanup happens either way.
 */
package com.meldelix.gamelist;

import com.meldelix.wfframework.ui.gamelist.GameListActivity;

public class GameListRefreshCallback implements ResultCallback<Void> {
    final GameListActivity activity;

    public GameListRefreshCallback(GameListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(Void aVoid) {
        onRefresh(aVoid);
    }

    @Override
    public void onError(ServiceErrorCode error, String message) {
        GameListActivity.performCleanupTask(activity);
    }

    public void onRefresh(Void result) {
        GameListActivity.performCleanupTask(activity);
    }
}
