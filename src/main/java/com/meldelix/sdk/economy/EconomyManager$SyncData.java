package com.meldelix.sdk.economy;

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
    Date date = new Date();
    if (date.getTime() - this.economyManager.mFullSyncLastRun.getTime() >= this.economyManager.mFullSyncThreshold)
    {
      EconomyLog.i(this.LOG_TAG, "Sync full data");
      EconomyTransaction.pauseSendingTransactions();
      this.economyManager.fetchStartupData(new EconomyManager$SyncData$1(this, date));
      return;
    }
    if (date.getTime() - this.economyManager.mSyncLastRun.getTime() >= this.economyManager.mPlayerDataSyncInterval)
    {
      EconomyLog.i(this.LOG_TAG, "Sync player data");
      EconomyTransaction.pauseSendingTransactions();
      this.economyManager.fetchPlayerDetails(new EconomyManager$SyncData$2(this, date));
      return;
    }
    EconomyLog.i(this.LOG_TAG, "Skip sync economy.  Not necessary.");
  }
}
