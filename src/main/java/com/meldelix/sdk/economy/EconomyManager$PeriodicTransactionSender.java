/*
 * Owns the timer that runs TransactionSenderTask, first after the delay and then every delay,
 * 300000 ms (5 minutes) by default. start requeues pending records that are not real purchases,
 * and stop cancels the timer and purges the queue.
 */
package com.meldelix.sdk.economy;

import com.meldelix.sdk.economy.localstorage.LocalStorage;
import com.meldelix.sdk.economy.model.TransactionRecord;

import java.util.Iterator;
import java.util.Timer;
import java.util.concurrent.atomic.AtomicBoolean;

class EconomyManager$PeriodicTransactionSender
{
  private static final long DELAY = 300000L;
  final EconomyManager economyManager;
  final AtomicBoolean mIsRunning = new AtomicBoolean(false);
  private long delay;
  private Timer timer;
  
  EconomyManager$PeriodicTransactionSender(EconomyManager economyManager)
  {
    this.economyManager = economyManager;
    this.delay = DELAY;
  }
  
  synchronized void resetDelay(long delay)
  {
    // The new delay takes effect at once only if the sender is running. For example,
    // resetDelay(60000) while running restarts through start, which purges and refills the queue
    // and fires first after 60000 ms. When stopped, the new delay waits for the next start.
    boolean running = this.mIsRunning.get();
    this.delay = delay;
    if (running) {
      start();
    }
  }
  
  synchronized void start()
  {
    stop();
    this.timer = new Timer();
    this.timer.schedule(new EconomyManager$PeriodicTransactionSender$TransactionSenderTask(this), this.delay, this.delay);
    this.mIsRunning.set(true);
    Iterator iterator = LocalStorage.getInstance().getAllTransactionRecords(TransactionRecord.Status.PENDING).iterator();
    while (iterator.hasNext())
    {
      TransactionRecord record = (TransactionRecord)iterator.next();
      if (!record.isRealPurchase()) {
        EconomyTransaction.addTransactionToQueue(record);
      }
    }
  }
  
  synchronized void stop()
  {
    this.mIsRunning.set(false);
    if (this.timer != null)
    {
      this.timer.cancel();
      this.timer = null;
    }
    EconomyTransaction.purgeTransactionsFromQueue();
  }
}
