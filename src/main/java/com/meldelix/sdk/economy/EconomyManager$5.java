package com.meldelix.sdk.economy;

import com.meldelix.sdk.economy.listener.TransactionHistoryListener;
import com.meldelix.sdk.economy.localstorage.LocalStorage;
import com.meldelix.sdk.economy.util.EconomyLog;

import java.util.List;

class EconomyManager$5
  implements Runnable
{
  final EconomyManager economyManager;
  final TransactionHistoryListener listener;

  EconomyManager$5(EconomyManager economyManager, TransactionHistoryListener listener)
  {
    this.economyManager = economyManager;
    this.listener = listener;
  }
  
  public void run()
  {
    String message;
    try
    {
      List records = LocalStorage.getInstance().getAllTransactionRecords();
      if (records != null)
      {
        EconomyLog.d(EconomyManager.LOG_TAG, "Sending " + records.size() + " transactions to history listener");
        this.listener.onSuccess(records);
        return;
      }
      message = "Could not read transaction history from local storage";
    }
    catch (Exception e)
    {
      message = e.getMessage();
    }
    EconomyLog.e(EconomyManager.LOG_TAG, "Could not read transaction history from local storage: " + message);
    this.listener.onError(EconomyErrorCode.LocalStorageAccessError, message);
  }
}
