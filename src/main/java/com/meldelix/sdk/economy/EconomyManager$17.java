package com.meldelix.sdk.economy;

import com.meldelix.sdk.economy.listener.GenericRequestListener;
import com.meldelix.sdk.economy.listener.StartupListener;
import com.meldelix.sdk.economy.localstorage.LocalStorage;
import com.meldelix.sdk.economy.model.TransactionRecord$Status;
import com.meldelix.sdk.economy.util.EconomyConfiguration;
import com.meldelix.sdk.economy.util.EconomyLog;
import com.meldelix.sdk.economy.util.EconomyTrackHelper;

import java.util.Locale;

/**
 * Continues startup once local storage is ready: identifies the user, sets up checkpoints
 * and fetches startup data.
 */
class EconomyManager$17
    implements GenericRequestListener
{

    EconomyManager$17(EconomyManager economymanager, String playerId, String snuid, Economy$Snid snid, String zid, int lastSyncedCheckpoint,
        double syncInterval, double fullSyncThreshold, StartupListener startuplistener)
    {
        economyManager = economymanager;
        this.playerId = playerId;
        this.snuid = snuid;
        this.snid = snid;
        this.zid = zid;
        this.lastSyncedCheckpoint = lastSyncedCheckpoint;
        this.syncInterval = syncInterval;
        this.fullSyncThreshold = fullSyncThreshold;
        listener = startuplistener;
    }

    /**
     * Local storage setup failed. Startup ends here, and the data fetch is never started.
     */
    public void onError(EconomyErrorCode economyerrorcode, String message)
    {
        EconomyLog.e(EconomyManager.LOG_TAG, (new StringBuilder()).append("Startup failed: ").append(message).toString());
        economyManager.mFetchingStartupData.set(false);
        EconomyTrackHelper.logDatabaseInitializationError();
        EconomyTrackHelper.logStartupFailure(economyerrorcode.toString());
        listener.onError(economyerrorcode, message);
    }

    public void onSuccess()
    {
        // The identification uses playerId first, otherwise snuid, otherwise zid, followed by the
        // locale display name. For example, playerId "42" in an English (United States) locale
        // gives "PLAYERID-42-LOCALE-English (United States)".
        economyManager.mStoreFront.startup();
        String locale = Locale.getDefault().getDisplayName();
        String newLoginIdentification = null;
        
        if (playerId != null) {
            newLoginIdentification = "PLAYERID-" + playerId + "-LOCALE-" + locale;
        }
        else if (snuid == null) {
            newLoginIdentification = "SNID-" + snid + "-ZID-" + zid + "-LOCALE-" + locale;
        }
        else {
            newLoginIdentification = "SNID-" + snid + "-SNUID-" + snuid + "-LOCALE-" + locale;
        }

        if (LocalStorage.getInstance().getLoginIdentification() == null) {
            EconomyLog.i(EconomyManager.LOG_TAG, (new StringBuilder()).append("New install detected: ").append(newLoginIdentification).toString());
            LocalStorage.getInstance().setLoginIdentification(newLoginIdentification);
            EconomyTrackHelper.logStartupNewUser();
        }
        else if (!LocalStorage.getInstance().getLoginIdentification().equals(newLoginIdentification)) {
            EconomyLog.i(EconomyManager.LOG_TAG, (new StringBuilder()).append("Different user detected: ").append(newLoginIdentification).append(" (Old: ").append(LocalStorage.getInstance().getLoginIdentification()).append(")").toString());
            LocalStorage.getInstance().wipeAll();
            EconomyLog.i(EconomyManager.LOG_TAG, "Wiping all data to start fresh");
            LocalStorage.getInstance().setLoginIdentification(newLoginIdentification);
            EconomyTrackHelper.logStartupDifferentUser();
        }
        else {
            EconomyLog.i(EconomyManager.LOG_TAG, (new StringBuilder()).append("Existing user detected: ").append(newLoginIdentification).append(".  Will continue using stored data").toString());
            EconomyTrackHelper.logStartupExistingUser();
        }
        
        EconomyConfiguration.sharedConfiguration().setLastSyncedCheckpoint(lastSyncedCheckpoint);
      
        // A negative checkpoint sets the current checkpoint to -1, and new transactions start
        // PENDING. Otherwise they start INCURRED.
        if(lastSyncedCheckpoint < 0) {  
            EconomyConfiguration.sharedConfiguration().setCurrentCheckpoint(-1);      
            EconomyTransaction.setInitialStatus(TransactionRecord$Status.PENDING);
        }
        else 
        {
            // Try to get the highest incurred checkpoint for our current checkpoint
            int highestIncurredCheckpoint = LocalStorage.getInstance().getHighestIncurredCheckpoint();

            // For example, with lastSyncedCheckpoint 5, a highest incurred checkpoint of 3 gives a
            // current checkpoint of 5, while 7 gives 7.
            if ((highestIncurredCheckpoint) < lastSyncedCheckpoint)
            {
                // The current checkpoint never falls below lastSyncedCheckpoint
                EconomyConfiguration.sharedConfiguration().setCurrentCheckpoint(lastSyncedCheckpoint);

                EconomyLog.w(EconomyManager.LOG_TAG, String.format("Highest incurred checkpoint (%s) less than lastSyncedCheckpoint (%s), using lastSyncedCheckpoint as current checkpoint", highestIncurredCheckpoint, lastSyncedCheckpoint));
            }  else {
                EconomyConfiguration.sharedConfiguration().setCurrentCheckpoint(highestIncurredCheckpoint);
            }

            EconomyTransaction.setInitialStatus(TransactionRecord$Status.INCURRED);
        }

        // With cached data, startup is reported successful right away. The fetch below then only
        // refreshes the data and does not call the startup listener again.
        boolean cacheAvailable = economyManager.hasData();
        EconomyLog.i(EconomyManager.LOG_TAG, (new StringBuilder()).append("Cache Available is ").append(cacheAvailable).toString());
        if (cacheAvailable) {
            economyManager.accountSynced();

            EconomyLog.i(EconomyManager.LOG_TAG, "Startup succeeded with cache data");
            economyManager.startSyncTimer(syncInterval, fullSyncThreshold);
            economyManager.mFetchingStartupData.set(false);
            EconomyTrackHelper.logStartupSuccess();
            listener.onSuccess();
        }

        // The startup fetch always runs, whether or not a cache exists.
        economyManager.fetchStartupData(new EconomyManager$17$1(this, cacheAvailable));
    }

    final EconomyManager economyManager;
    final String playerId;
    final String snuid;
    final Economy$Snid snid;
    final String zid;
    final int lastSyncedCheckpoint;
    final double syncInterval;
    final double fullSyncThreshold;
    final StartupListener listener;

}
