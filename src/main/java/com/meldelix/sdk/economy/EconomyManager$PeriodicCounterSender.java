/*
 * Runs a counter sender task on a java.util.Timer that first fires 180000 ms (3 minutes) after
 * start and then every 180000 ms. An atomic flag tells whether it is running, and start and stop
 * are synchronized on the instance.
 */
package com.meldelix.sdk.economy;

import com.meldelix.sdk.economy.util.EconomyLog;

import java.util.Timer;
import java.util.concurrent.atomic.AtomicBoolean;

class EconomyManager$PeriodicCounterSender
{
  private static final long DELAY = 180000L;
  final EconomyManager economyManager;
  final String LOG_TAG = EconomyManager$PeriodicCounterSender.class.getSimpleName();
  final AtomicBoolean mIsRunning = new AtomicBoolean(false);
  private long delay;
  private Timer timer;
  
  EconomyManager$PeriodicCounterSender(EconomyManager economyManager)
  {
    this.economyManager = economyManager;
    EconomyLog.i(this.LOG_TAG, "counter :: periodic counter sender initiailized");
    this.delay = DELAY;
  }
  
  synchronized void start()
  {
    // Stopping first cancels any earlier timer, so calling start twice still leaves only one
    // schedule.
    stop();
    this.timer = new Timer();
    this.timer.schedule(new EconomyManager$PeriodicCounterSender$CounterSenderTask(this), this.delay, this.delay);
    this.mIsRunning.set(true);
    EconomyLog.i(this.LOG_TAG, "counter :: Timer has started");
  }
  
  synchronized void stop()
  {
    this.mIsRunning.set(false);
    if (this.timer != null)
    {
      this.timer.cancel();
      this.timer = null;
    }
    EconomyLog.i(this.LOG_TAG, "counter :: Timer has stopped");
  }
}
