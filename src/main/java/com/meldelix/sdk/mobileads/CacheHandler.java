package com.meldelix.sdk.mobileads;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Runs cache polling on the cache thread. Message codes: 1 polls all slots and reschedules, 2
 * refreshes one slot, 3 is a throttled manual poll, 4 pauses, 5 resumes. The cache is held weakly,
 * and messages that arrive after it is collected are dropped.
 */
class CacheHandler extends Handler {

    private final WeakReference<DefaultIncentivizedAdCache> mCache;
    private boolean mPaused;
    private boolean mPendingPollAll;
    private final long mRefreshInterval;
    private long mNextRefreshAvailable;

    CacheHandler(Looper looper, DefaultIncentivizedAdCache cache, int refreshInterval) {
        super(looper);

        mCache = new WeakReference<DefaultIncentivizedAdCache>(cache);

        /* Refresh interval should be sent in seconds. Convert to milliseconds for time stamp use. */
        mRefreshInterval = refreshInterval * 1000L;

        /* The first manual poll command we receive will be honored and set the next available refresh time. */
        mNextRefreshAvailable = 0;
    }

    /**
     * All slots gathered in one pass share a single request id and one selectAds call.
     */
    private void pollAdSlots(DefaultIncentivizedAdCache cache, long activeTimestamp) {
        /* Populate the slots that are in need of refreshing */
        List<String> slotNames = new ArrayList<String>();

        /* Assign a new request id to bind with selectAds call */
        String requestId = UUID.randomUUID().toString();

        for (Map.Entry<String, SelectAdsResult> entry : cache.mIncentivizedAdResults.entrySet()) {
            String slot = entry.getKey();

            // Displayed slots and slots that already have a request in flight are skipped, so a
            // slot never has two poll requests outstanding.
            if (!cache.mDisplayedSlots.contains(slot) && !cache.mRequestIds.containsKey(slot)) {
                /* Request the slot when it is pending, holds an ad, or its next availability check time has passed. */
                SelectAdsResult result = entry.getValue();
                // A slot that holds an ad is requested again on every poll. A slot whose result
                // had no ad waits until its nextAvailabilityCheckTs.
                if (DefaultIncentivizedAdCache.SENTINEL_VALUE == result || result.ad != null || activeTimestamp >= result.nextAvailabilityCheckTs) {
                    /* Add the slot to the list of slots that require ads */
                    cache.mRequestIds.put(slot, requestId);
                    slotNames.add(slot);
                }
            }
        }
        // When nothing is eligible, no remote call is made.
        if (slotNames.size() > 0) {
            cache.mRemoteService.selectAds(slotNames, requestId, null, cache);
        }
    }

    public void pause() {
        sendEmptyMessage(4);
    }

    public void resume() {
        sendEmptyMessage(5);
    }

    @Override
    public void handleMessage(Message message) {

        DefaultIncentivizedAdCache cache = mCache.get();
        long now = System.currentTimeMillis();

        if (cache != null) {
            switch (message.what) {
                case 1: /* poll all slots */
                    if (mPaused) {
                        // A poll-all that arrives while paused is deferred. Rescheduling stops, so
                        // the loop halts until resume replays it.
                        mPendingPollAll = true;
                        return;
                    }

                    /* Poll every eligible slot, then schedule the next poll. */
                    pollAdSlots(cache, now);

                    // An interval of zero or less gives a single poll and no loop.
                    if (mRefreshInterval > 0) {
                        sendEmptyMessageDelayed(1, mRefreshInterval);
                    }
                    break;
                case 2: /* refresh a single slot */
                    /* Request a new ad for the single slot named in the message. */
                    String slotName = (String) message.obj;
                    if (!TextUtils.isEmpty(slotName)) {
                        String requestId = UUID.randomUUID().toString();
                        // This replaces any outstanding id for the slot, so a response to an
                        // earlier request for it is then discarded.
                        cache.mRequestIds.put(slotName, requestId);
                        cache.mRemoteService.selectAds(Arrays.asList(slotName), requestId, null, cache);
                    }
                    break;
                case 3: /* manual poll */
                    // With a 60000 ms interval, a manual poll at time t is honored and the next
                    // one is accepted from t+60000. Requests in between are dropped, not queued.
                    if (now >= mNextRefreshAvailable) {
                        mNextRefreshAvailable = now + mRefreshInterval;
                        pollAdSlots(cache, now);
                    }
                    break;
                case 4: /* pause */
                    mPaused = true;
                    break;
                case 5: /* resume */
                    mPaused = false;
                    if (mPendingPollAll) {
                        mPendingPollAll = false;
                        // Only one deferred poll-all is replayed, however many arrived while
                        // paused.
                        sendEmptyMessage(1);
                    }
                    break;
            }
        }
    }
}
