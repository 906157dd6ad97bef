/*
 * Wraps an EconomyListener so that every callback is passed on to it on a newly started thread,
 * letting the caller return without waiting for the wrapped listener. Because each call starts its
 * own thread, two callbacks made in a row may reach the wrapped listener in either order.
 * onTransactionFailed alone does extra work first: on the calling thread it logs an out-of-sync
 * error, flags the manager for a player data resync, and stops both periodic senders and the sync
 * timer. Only then does it forward the failure.
 */
package com.meldelix.sdk.economy;

import com.meldelix.sdk.economy.model.RealMoneyPurchase;
import com.meldelix.sdk.economy.model.TransactionRecord;
import com.meldelix.sdk.economy.model.TransactionRestoreList;
import com.meldelix.sdk.economy.util.EconomyTrackHelper;

class EconomyManager$MobileEconomyListenerProxy
  implements EconomyListener
{
  /**
   * Both references are kept as given. The manager is used only by onTransactionFailed, and every
   * callback delegates to the listener.
   */
  public EconomyManager$MobileEconomyListenerProxy(EconomyManager economyManager, EconomyListener listener)
  {
    this.economyManager = economyManager;
    this.mListener = listener;
  }
  
  /**
   * Returns false at once, before the forwarded call has run. Whatever the wrapped listener's
   * handlePurchase returns is discarded inside the thread.
   */
  public boolean handlePurchase(final RealMoneyPurchase purchase, final String data)
  {
    new Thread(new Runnable()
    {
      public void run()
      {
        mListener.handlePurchase(purchase, data);
      }
    }).start();
    return false;
  }
  
  public void onPurchaseCancel(final String sku)
  {
    new Thread(new Runnable()
    {
      public void run()
      {
        mListener.onPurchaseCancel(sku);
      }
    }).start();
  }
  
  public void onPurchaseError(final String sku, final EconomyErrorCode code, final String message)
  {
    new Thread(new Runnable()
    {
      public void run()
      {
        mListener.onPurchaseError(sku, code, message);
      }
    }).start();
  }
  
  public void onPurchaseFinished(final RealMoneyPurchase purchase)
  {
    new Thread(new Runnable()
    {
      public void run()
      {
        mListener.onPurchaseFinished(purchase);
      }
    }).start();
  }
  
  public void onPurchaseSuccessPendingGrant(final String sku)
  {
    new Thread(new Runnable()
    {
      public void run()
      {
        mListener.onPurchaseSuccessPendingGrant(sku);
      }
    }).start();
  }
  
  public void onPurchaseWarning(final String sku)
  {
    new Thread(new Runnable()
    {
      public void run()
      {
        mListener.onPurchaseWarning(sku);
      }
    }).start();
  }
  
  public void onRestoreNonConsumablePurchasesError(final EconomyErrorCode code, final String message)
  {
    new Thread(new Runnable()
    {
      public void run()
      {
        mListener.onRestoreNonConsumablePurchasesError(code, message);
      }
    }).start();
  }
  
  public void onRestoreNonConsumablePurchasesInitiated()
  {
    new Thread(new Runnable()
    {
      public void run()
      {
        mListener.onRestoreNonConsumablePurchasesInitiated();
      }
    }).start();
  }
  
  public void onRestoreNonConsumablePurchasesSuccess(final TransactionRestoreList restoreList)
  {
    new Thread(new Runnable()
    {
      public void run()
      {
        mListener.onRestoreNonConsumablePurchasesSuccess(restoreList);
      }
    }).start();
  }
  
  public void onSync(final boolean synced)
  {
    new Thread(new Runnable()
    {
      public void run()
      {
        mListener.onSync(synced);
      }
    }).start();
  }
  
  public void onSyncFailed(final EconomyErrorCode code, final String message)
  {
    new Thread(new Runnable()
    {
      public void run()
      {
        mListener.onSyncFailed(code, message);
      }
    }).start();
  }
  
  public void onTransactionFailed(final TransactionRecord record, final EconomyErrorCode code, final String message)
  {
    // These steps run synchronously in this order. The resync flag is set and the senders and sync
    // timer are already stopped before the wrapped listener's thread is started.
    EconomyTrackHelper.logOutOfSyncError();
    economyManager.mNeedToReSyncPlayerData = true;
    economyManager.mPeriodicTransactionSender.stop();
    economyManager.mPeriodicCounterSender.stop();
    economyManager.stopSyncTimer();
    new Thread(new Runnable()
    {
      public void run()
      {
        mListener.onTransactionFailed(record, code, message);
      }
    }).start();
  }
  
  public void onTransactionFinished(final TransactionRecord record)
  {
    new Thread(new Runnable()
    {
      public void run()
      {
        mListener.onTransactionFinished(record);
      }
    }).start();
  }
  
  public void onTransactionWarning(final TransactionRecord record)
  {
    new Thread(new Runnable()
    {
      public void run()
      {
        mListener.onTransactionWarning(record);
      }
    }).start();
  }
  
  /**
   * Shared manager whose resync flag, senders and sync timer are changed by onTransactionFailed.
   */
  final EconomyManager economyManager;
  /**
   * Receives every forwarded callback, each on its own thread.
   */
  final EconomyListener mListener;
}
