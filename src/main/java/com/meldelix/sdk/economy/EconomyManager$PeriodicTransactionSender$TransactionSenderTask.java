/*
 * Does the transaction sender's periodic work: it verifies processed real-money purchases, hands
 * pending ones to the store front, then sends queued transactions to the server. Each verify and
 * store front call runs on its own thread, so this run does not wait for them.
 */
package com.meldelix.sdk.economy;

import com.meldelix.sdk.economy.localstorage.LocalStorage;
import com.meldelix.sdk.economy.model.TransactionRecord;

import java.util.TimerTask;

class EconomyManager$PeriodicTransactionSender$TransactionSenderTask
  extends TimerTask
{
  final EconomyManager$PeriodicTransactionSender sender;

  EconomyManager$PeriodicTransactionSender$TransactionSenderTask(EconomyManager$PeriodicTransactionSender sender)
  {
    this.sender = sender;
  }
  
  public void run()
  {
    if (!this.sender.mIsRunning.get()) {
      return;
    }
    for (final TransactionRecord record : LocalStorage.getInstance().getAllTransactionRecords(TransactionRecord.Status.PROCESSED))
    {
      // The running flag is rechecked before each record, so a stop ends the loop early and the
      // server send is skipped. Threads already started still finish.
      if (!this.sender.mIsRunning.get()) {
        return;
      }
      if ((record.isRealPurchase()) && (record.getPurchase() != null)) {
        new Thread(new Runnable()
        {
          public void run()
          {
            sender.economyManager.purchaseVerify(record);
          }
        }).start();
      }
    }
    // With no store front the pending pass is skipped, but the server send still runs.
    if (this.sender.economyManager.mStoreFront != null)
    {
      for (final TransactionRecord record : LocalStorage.getInstance().getAllTransactionRecords(TransactionRecord.Status.PENDING))
      {
        if (!this.sender.mIsRunning.get()) {
          return;
        }
        if ((record.isRealPurchase()) && (record.getPurchase() != null)) {
          new Thread(new Runnable()
          {
            public void run()
            {
              sender.economyManager.mStoreFront.putAsideTransaction(record);
            }
          }).start();
        }
      }
    }
    EconomyTransaction.sendTransactionsToServer();
  }
}
