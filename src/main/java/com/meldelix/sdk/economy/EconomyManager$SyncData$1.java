package com.meldelix.sdk.economy;

import com.meldelix.sdk.economy.listener.GenericRequestListener;
import com.meldelix.sdk.economy.util.EconomyLog;

import java.util.Date;

class EconomyManager$SyncData$1
  implements GenericRequestListener
{
  final EconomyManager$SyncData syncData;
  final Date currentDate;

  EconomyManager$SyncData$1(EconomyManager$SyncData syncData, Date currentDate)
  {
    this.syncData = syncData;
    this.currentDate = currentDate;
  }
  
  public void onError(EconomyErrorCode code, String message)
  {
    EconomyLog.e(this.syncData.LOG_TAG, "Failed to complete full re-sync on timer fired. fetchStartupData failed with error: " + code + " - " + message);
    EconomyTransaction.unpauseSendingTransactions();
    this.syncData.economyManager.checkSyncTimeout(false, true, this.currentDate);
  }
  
  public void onSuccess()
  {
    EconomyTransaction.unpauseSendingTransactions();
    this.syncData.economyManager.checkSyncTimeout(true, true, this.currentDate);
  }
}
