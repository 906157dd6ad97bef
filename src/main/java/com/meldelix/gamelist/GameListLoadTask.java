/*
 * Resets app state and then relaunches the game list activity. doInBackground clears settings,
 * resets sync and initializes the image loader with the activity, and onPostExecute posts
 * GameListReloadRunnable to the UI thread.
 */
package com.meldelix.gamelist;

import com.meldelix.wfframework.ui.gamelist.GameListActivity;

public class GameListLoadTask extends BaseTask<Void, Void> {
    final GameListActivity activity;

    public GameListLoadTask(GameListActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Void doInBackground(Void... params) {
        ServiceLocator.getSettingsManager().clear();
        ServiceLocator.getDataManager();
        AppSyncManager.resetSync();

        Analytics.getImageLoader().initialize(activity);

        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        ThreadManager.runOnUiThread(new GameListReloadRunnable(this));
    }
}
