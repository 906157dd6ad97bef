/*
 * A timer task that, on each run while its sender is running, takes every count the in-memory
 * cache has collected, clears those counts from the cache, writes them to disk and sends them to
 * the remote service. On success the disk copy is rewritten to hold only what the cache gathered
 * during the send. On error the sent counts and the new ones are summed back into the cache, so
 * the next run sends them again.
 */
package com.meldelix.sdk.economy;

import com.meldelix.sdk.economy.localstorage.InMemoryCache;
import com.meldelix.sdk.economy.localstorage.LocalStorage;
import com.meldelix.sdk.economy.remoteservice.RemoteRequestListener;
import com.meldelix.sdk.economy.remoteservice.RemoteService;
import com.meldelix.sdk.economy.util.EconomyLog;

import java.util.HashMap;
import java.util.Map;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * Sends the counts collected by incrementCounter. The counts being sent are kept on disk until
 * the server has them; if sending fails they go back into the cache for the next run.
 */
class EconomyManager$PeriodicCounterSender$CounterSenderTask
  extends TimerTask
{
  /**
   * The owning sender. Its running flag gates each run, and its log tag labels the messages.
   */
  final EconomyManager$PeriodicCounterSender sender;

  EconomyManager$PeriodicCounterSender$CounterSenderTask(EconomyManager$PeriodicCounterSender sender)
  {
    this.sender = sender;
  }
  
  public void run()
  {
    // A run that fires after the sender has stopped does nothing.
    if (!this.sender.mIsRunning.get()) {
      return;
    }
    final InMemoryCache cache = LocalStorage.getInstance().getInMemoryCache();
    final Map<String, Map<String, Integer>> counters = cache.getCountersCollection();
    // With no counts, nothing is cleared, written or sent.
    if (counters.isEmpty()) {
      return;
    }
    // Cleared before sending, so counts added while the request is out gather apart from the ones
    // being sent.
    cache.clearCountersCollection();
    JSONObject countersJson = new JSONObject(counters);
    // The disk copy holds the counts in flight until the server confirms them.
    LocalStorage.getInstance().writeCountersToDisk(countersJson);
    EconomyLog.i(this.sender.LOG_TAG, "counter :: sending " + countersJson);
    RemoteService.getInstance().sendCounters(countersJson, new RemoteRequestListener()
    {
      public void onSuccess(JSONObject response)
      {
        // Only counts added while sending are left to keep.
        LocalStorage.getInstance().writeCountersToDisk(new JSONObject(cache.getCountersCollection()));
      }
      
      public void onError(int statusCode, String message, JSONObject response)
      {
        EconomyLog.w(sender.LOG_TAG, "counter :: could not send counters: " + message);
        // Sums per counter and per day. For example, a failed send of login/day D = 3, with
        // login/day D = 2 added to the cache since, gives login/day D = 5.
        Map<String, Map<String, Integer>> merged = new HashMap<String, Map<String, Integer>>();
        for (Map<String, Map<String, Integer>> part : new Map[] { counters, cache.getCountersCollection() }) {
          for (Map.Entry<String, Map<String, Integer>> counter : part.entrySet()) {
            Map<String, Integer> counts = merged.get(counter.getKey());
            if (counts == null) {
              counts = new HashMap<String, Integer>();
              merged.put(counter.getKey(), counts);
            }
            for (Map.Entry<String, Integer> count : counter.getValue().entrySet()) {
              Integer previous = counts.get(count.getKey());
              counts.put(count.getKey(), (previous != null ? previous : 0) + count.getValue());
            }
          }
        }
        // Each counter named in merged replaces its cache entry. Because merged was also built
        // from the cache's current counts, those are kept in the sum.
        cache.loadCountersCollectionWithMap(merged);
      }
    });
  }
}
