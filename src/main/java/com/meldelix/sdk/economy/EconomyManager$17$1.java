package com.meldelix.sdk.economy;

import com.meldelix.sdk.economy.listener.GenericRequestListener;
import com.meldelix.sdk.economy.util.EconomyLog;
import com.meldelix.sdk.economy.util.EconomyTrackHelper;

/**
 * Receives the startup fetch result. cacheAvailable is true when startup already succeeded from
 * cached data and the startup listener was already notified.
 */
class EconomyManager$17$1
  implements GenericRequestListener
{

    EconomyManager$17$1(EconomyManager$17 economymanager$17, boolean flag)
    {
        ActionModeHost = economymanager$17;
        cacheAvailable = flag;
    }

    public void onError(EconomyErrorCode economyerrorcode, String message)
    {
        EconomyLog.i(EconomyManager.LOG_TAG, "Startup failed.  Cache Available? " + cacheAvailable);
        // With cached data, a failed refresh is reported only to the primary listener.
        if (cacheAvailable == false) {
            // Without a cache, offline startup is tried. If it works, the outcome counts as a
            // startup success and starts the sync timer.
            boolean flag = ActionModeHost.economyManager.doOfflineStartup();
            ActionModeHost.economyManager.mFetchingStartupData.set(false);
            if (flag)
            {
                EconomyLog.w(EconomyManager.LOG_TAG, (new StringBuilder()).append("Initial Startup failed - Using offline startup ").append(message).toString());
                ActionModeHost.economyManager.accountSynced();
                ActionModeHost.economyManager.startSyncTimer(ActionModeHost.syncInterval, ActionModeHost.fullSyncThreshold);
                EconomyTrackHelper.logStartupSuccess();
                ActionModeHost.listener.onSuccess();
            } else
            {
                EconomyLog.e(EconomyManager.LOG_TAG, (new StringBuilder()).append("Initial Startup failed - Could not fetch data from server ").append(message).toString());
                EconomyTrackHelper.logStartupFailure(economyerrorcode.toString());
                ActionModeHost.listener.onError(economyerrorcode, message);
            }
        }
        // The primary listener hears about every failure, with or without a cache.
        if (ActionModeHost.economyManager.mPrimaryListener != null)
            ActionModeHost.economyManager.mPrimaryListener.onSyncFailed(economyerrorcode, message);
    }
	
    public void onSuccess()
    {
        EconomyLog.i(EconomyManager.LOG_TAG, (new StringBuilder()).append("Startup succeeded.  Cache Available? ").append(cacheAvailable).toString());
        // Only without a cache is this the first success, so the timer starts and the startup
        // listener is notified here.
        if (cacheAvailable == false) {
            EconomyLog.i(EconomyManager.LOG_TAG, "Startup succeeded");
            ActionModeHost.economyManager.mFetchingStartupData.set(false);
            ActionModeHost.economyManager.accountSynced();
            ActionModeHost.economyManager.startSyncTimer(ActionModeHost.syncInterval, ActionModeHost.fullSyncThreshold);
            EconomyTrackHelper.logStartupSuccess();
            ActionModeHost.listener.onSuccess();
        }
        if (ActionModeHost.economyManager.mPrimaryListener != null)
            ActionModeHost.economyManager.mPrimaryListener.onSync(true);
    }

    final EconomyManager$17 ActionModeHost;
    final boolean cacheAvailable;
	
}
