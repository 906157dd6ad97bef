package com.meldelix.sdk.economy;

import com.meldelix.sdk.economy.listener.GenericRequestListener;
import com.meldelix.sdk.economy.util.EconomyLog;

import java.util.Date;

class EconomyManager$SyncData$2
  implements GenericRequestListener
{
  final EconomyManager$SyncData syncData;
  final Date currentDate;

  EconomyManager$SyncData$2(EconomyManager$SyncData syncData, Date currentDate)
  {
    this.syncData = syncData;
    this.currentDate = currentDate;
  }
  
  public void onError(EconomyErrorCode code, String message)
  {
    EconomyLog.e(this.syncData.LOG_TAG, "Failed to re-sync inventory & balances on timer fired. fetchUserAccountData failed with error: " + code + " - " + message);
    EconomyTransaction.unpauseSendingTransactions();
    this.syncData.economyManager.checkSyncTimeout(false, false, this.currentDate);
  }
  
  public void onSuccess()
  {
    EconomyTransaction.unpauseSendingTransactions();
    this.syncData.economyManager.checkSyncTimeout(true, false, this.currentDate);
  }
}
