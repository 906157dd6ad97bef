/*
 * Worker thread that runs a pending database reset chosen by two session flags. A full reset
 * fetches the current user first and clears everything once the fetch answers. A game-only reset
 * clears just the game tables. Each reset clears the sync state and the image cache, lowers its
 * own flag and then completes the callback.
 */
package com.meldelix.gamelist;

class DbResetThread extends Thread
{
    final AppSyncManager syncManager;
    final ResultCallback callback;

    DbResetThread(AppSyncManager syncManager, ResultCallback resultCallback)
    {
        super();

        this.syncManager = syncManager;
        callback = resultCallback;
    }

    final void resetDb()
    {
        // The flag is lowered only after clearing, resync setup and cache clearing, so
        // needsDatabaseReset still reports true until the work is done.
        ServiceLocator.getSettingsManager().clearAll();

        AppSyncManager.resetSync();

        Analytics.getImageLoader().clearCache(syncManager.getAppContext());

        // Only the DbReset flag is lowered here. A GameDbReset flag set at the same time stays
        // set.
        Analytics.getSessionService().putBoolean("DbReset", false);

        callback.onComplete(null);
    }

    private void resetGameDb()
    {
        ServiceLocator.getSettingsManager().clearGameDb();

        AppSyncManager.resetSync();

        Analytics.getImageLoader().clearCache(syncManager.getAppContext());

        Analytics.getSessionService().putBoolean("GameDbReset", false);

        callback.onComplete(null);
    }

    @Override
    public void run()
    {
        boolean isGameReset = Analytics.getSessionService().getBoolean("GameDbReset", false);
        boolean isReset = Analytics.getSessionService().getBoolean("DbReset", false);
        // A full reset takes priority when both flags are set.
        if (isReset == true)
        {
            ServiceLocator.getUserManager().fetchCurrentUser(new DbResetCallback(this));
        }
        else if (isGameReset == true)
        {
            resetGameDb();
        }
        else
        {
            // With no flag set the callback completes at once on this thread.
            callback.onComplete(null);
        }
    }
}
