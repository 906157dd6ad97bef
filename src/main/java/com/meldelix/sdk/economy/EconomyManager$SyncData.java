/*
 * Timer task that decides whether to refresh economy data from the server. It first waits until no
 * transaction send is in progress. It then runs a full sync if the full sync threshold has passed
 * since the last full run, otherwise a player data sync if its interval has passed, otherwise
 * nothing. Sending is paused before either fetch, and the matching listener unpauses it and
 * reports to checkSyncTimeout whether the fetch succeeded, whether it was full, and the date of
 * the check.
 */
package com.meldelix.sdk.economy;

import com.meldelix.sdk.economy.listener.GenericRequestListener;
import com.meldelix.sdk.economy.util.EconomyLog;

import java.util.Date;
import java.util.TimerTask;

class EconomyManager$SyncData
  extends TimerTask
{
  final EconomyManager economyManager;
  final String LOG_TAG = EconomyManager$SyncData.class.getSimpleName();
  
  EconomyManager$SyncData(EconomyManager economyManager)
  {
    this.economyManager = economyManager;
  }
  
  public void run()
  {
    long startTime = System.currentTimeMillis();
    for (;;)
    {
      if (!EconomyTransaction.isSendingTransactionToServer()) {
        break;
      }
      EconomyLog.i(this.LOG_TAG, "Waiting for transactions to send to server");
      try
      {
        Thread.sleep(5000L);
        // Elapsed time is checked after each 5000 ms sleep. After 60 sleeps about 300000 ms have
        // gone and the wait continues; after 61, about 305000 ms exceeds the limit and the run
        // ends with no sync.
        if (System.currentTimeMillis() - startTime <= 300000L) {
          continue;
        }
        EconomyLog.e(this.LOG_TAG, "Timed out waiting for transactions to send to server.");
        return;
      }
      catch (InterruptedException e)
      {
        EconomyLog.e(this.LOG_TAG, "Failed to wait for transactions to send to server.");
        return;
      }
    }
    // One date serves both threshold tests and is handed to the listener, so checkSyncTimeout gets
    // the check time, not the completion time.
    Date date = new Date();
    // The full sync is tested first, so when both thresholds have passed only the full sync runs.
    if (date.getTime() - this.economyManager.mFullSyncLastRun.getTime() >= this.economyManager.mFullSyncThreshold)
    {
      EconomyLog.i(this.LOG_TAG, "Sync full data");
      EconomyTransaction.pauseSendingTransactions();
      this.economyManager.fetchStartupData(new FullSyncListener(this, date));
      return;
    }
    if (date.getTime() - this.economyManager.mSyncLastRun.getTime() >= this.economyManager.mPlayerDataSyncInterval)
    {
      EconomyLog.i(this.LOG_TAG, "Sync player data");
      EconomyTransaction.pauseSendingTransactions();
      this.economyManager.fetchPlayerDetails(new PlayerDataSyncListener(this, date));
      return;
    }
    EconomyLog.i(this.LOG_TAG, "Skip sync economy.  Not necessary.");
  }

  /** Ends a full sync: sending resumes and the sync timeout is checked. */
  static class FullSyncListener
    implements GenericRequestListener
  {
    final EconomyManager$SyncData syncData;
    final Date currentDate;

    FullSyncListener(EconomyManager$SyncData syncData, Date currentDate)
    {
      this.syncData = syncData;
      this.currentDate = currentDate;
    }
  
    public void onError(EconomyErrorCode code, String message)
    {
      EconomyLog.e(this.syncData.LOG_TAG, "Failed to complete full re-sync on timer fired. fetchStartupData failed with error: " + code + " - " + message);
      EconomyTransaction.unpauseSendingTransactions();
      // The second argument true marks a full sync, and false as the first argument reports the
      // failure.
      this.syncData.economyManager.checkSyncTimeout(false, true, this.currentDate);
    }
  
    public void onSuccess()
    {
      EconomyTransaction.unpauseSendingTransactions();
      this.syncData.economyManager.checkSyncTimeout(true, true, this.currentDate);
    }
  }

  /** Ends a player data sync: sending resumes and the sync timeout is checked. */
  static class PlayerDataSyncListener
    implements GenericRequestListener
  {
    final EconomyManager$SyncData syncData;
    final Date currentDate;

    PlayerDataSyncListener(EconomyManager$SyncData syncData, Date currentDate)
    {
      this.syncData = syncData;
      this.currentDate = currentDate;
    }
  
    public void onError(EconomyErrorCode code, String message)
    {
      EconomyLog.e(this.syncData.LOG_TAG, "Failed to re-sync inventory & balances on timer fired. fetchUserAccountData failed with error: " + code + " - " + message);
      EconomyTransaction.unpauseSendingTransactions();
      // Both arguments false report a failed player data sync rather than a full one.
      this.syncData.economyManager.checkSyncTimeout(false, false, this.currentDate);
    }
  
    public void onSuccess()
    {
      EconomyTransaction.unpauseSendingTransactions();
      this.syncData.economyManager.checkSyncTimeout(true, false, this.currentDate);
    }
  }
}
