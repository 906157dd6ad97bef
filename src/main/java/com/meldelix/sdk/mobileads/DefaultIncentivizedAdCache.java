package com.meldelix.sdk.mobileads;

import android.content.Context;
import android.os.HandlerThread;
import android.os.Process;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps one SelectAdsResult per registered slot and tells per-slot listeners when responses
 * arrive. SENTINEL_VALUE marks a slot that is waiting for an ad. The CacheHandler thread reads and
 * writes these fields alongside the caller's thread.
 */
class DefaultIncentivizedAdCache implements IncentivizedAdCache, SelectAdsListener {
    private static final String LOG_TAG = DefaultIncentivizedAdCache.class.getSimpleName();

    /**
     * A SelectAdsResult object that is used to mark a slot as pending, will be replace when we get it ad
     */
    static final SelectAdsResult SENTINEL_VALUE = new SelectAdsResult();

    /* The remote service used to select ads */
    AdRemoteService mRemoteService;

    /* The service used to persist and queue incentivized credit information */
    private IncentivizedCreditQueue mCreditQueue;

    /* Maps ad slot names to their respective SelectAdResult objects */
    ConcurrentHashMap<String, SelectAdsResult> mIncentivizedAdResults;

    /* Used to identify active request ids for individual slots as well as slots managed by a specific auto refresh polling loop */
    final Map<String, String> mRequestIds;

    /* Map of slot names to a set of interested listeners */
    private Map<String, Set<IncentivizedAdCacheListener>> mIncentivizedCacheListeners;

    /* Thread which handles our refresh intervals */
    private HandlerThread mCacheHandlerThread;

    /* Handler that implements loop to refresh pending ad slots until all have ads */
    private CacheHandler mCacheHandler;

    /* The auto refresh value used to determine if ad slots should auto refresh and update any listeners. */
    private boolean mAutoRefresh;

    /* The list of currently displayed ad slots.  These will not be checked for ads by the caching behavior mechanism */
    List<String> mDisplayedSlots;

    /* Constants from AdConfiguration */
    private final AdConfiguration mAdConfiguration;

    /* Whether ad slots have been registered for management with this cache yet. */
    private boolean mAdSlotsRegistered;

    DefaultIncentivizedAdCache(AdRemoteService remoteService, IncentivizedCreditQueue creditQueue, AdConfiguration config) {
        mRemoteService = remoteService;
        mCreditQueue = creditQueue;
        mAdConfiguration = config;
        mAdSlotsRegistered = false;

        // Both are synchronized because pollAdSlots on the handler thread uses them while display
        // and dismiss callbacks arrive on the caller's thread.
        mDisplayedSlots = Collections.synchronizedList(new ArrayList<String>());
        mRequestIds = Collections.synchronizedMap(new HashMap<String, String>());
    }

    @Override
    public void start(Context context, AdsDelegate delegate) {
        // The result and listener maps only exist after start, so registerAdSlots,
        // registerListener and the display callbacks find null fields if called before it.
        mIncentivizedAdResults = new ConcurrentHashMap<String, SelectAdsResult>();
        mIncentivizedCacheListeners = new HashMap<String, Set<IncentivizedAdCacheListener>>();
        mCacheHandlerThread = new HandlerThread("AdsIncentivizedCacheHandlerThread", Process.THREAD_PRIORITY_BACKGROUND);
        mCacheHandlerThread.start();
        
        mCacheHandler = new CacheHandler(mCacheHandlerThread.getLooper(), this, mAdConfiguration.getDefaultIncentivizedPollingInterval());
    }

    @Override
    public void destroy() {
        mRemoteService = null;
        mCreditQueue = null;

        // After destroy every field used by the public methods is null, so the cache cannot be
        // started again or called further.
        mIncentivizedAdResults.clear();
        mIncentivizedAdResults = null;

        mIncentivizedCacheListeners.clear();
        mIncentivizedCacheListeners = null;

        mCacheHandlerThread.quit();
        mCacheHandlerThread = null;

        mCacheHandler.removeCallbacksAndMessages(null);
        mCacheHandler = null;

        mDisplayedSlots.clear();
        mDisplayedSlots = null;
    }

    @Override
    public void setAdsDelegate(AdsDelegate delegate) {
        /* Not used by this implementation */
    }

    @Override
    public void registerAdSlots(final List<String> adSlotNames, final boolean autoRefresh) {
        // Only the first registration has any effect. Later calls are ignored, including a
        // different autoRefresh value.
        if (!mAdSlotsRegistered) {
            mAdSlotsRegistered = true;

            for (String name : adSlotNames) {
                // Slots that already hold a result keep it; new slots start out pending.
                if (!mIncentivizedAdResults.containsKey(name)) {
                    mIncentivizedAdResults.put(name, SENTINEL_VALUE);
                }
            }
            mAutoRefresh = autoRefresh;

            if (mAutoRefresh) {
                /* If the auto refresh option was set, kick off the poll loop. Otherwise, request a single manual poll. */
                mCacheHandler.sendEmptyMessage(1);
            } else {
                // Message 3 is a manual poll, which CacheHandler throttles to one per refresh
                // interval.
                mCacheHandler.sendEmptyMessage(3);
            }
        }
    }

    @Override
    public void registerListener(String slotName, IncentivizedAdCacheListener listener) {
        Set<IncentivizedAdCacheListener> listeners = mIncentivizedCacheListeners.get(slotName);
        if (listeners == null) {
            listeners = new HashSet<IncentivizedAdCacheListener>();
            mIncentivizedCacheListeners.put(slotName, listeners);
        }
        listeners.add(listener);

        /* Inform the new listener right away if the slot already holds a result. */
        if (hasIncentivizedAdResult(slotName)) {
            listener.onAdChanged(mIncentivizedAdResults.get(slotName));
        }
    }

    @Override
    public void removeListener(IncentivizedAdCacheListener listener) {
        for (Set<IncentivizedAdCacheListener> set : mIncentivizedCacheListeners.values()) {
            set.remove(listener);
        }
    }

    private void notifyListenersOfAdChange(String slotName, SelectAdsResult result) {
        Set<IncentivizedAdCacheListener> listeners = mIncentivizedCacheListeners.get(slotName);
        if (listeners != null) {
            for (IncentivizedAdCacheListener listener : listeners) {
                listener.onAdChanged(result);
            }
        }
    }

    private boolean hasIncentivizedAdResult(String slotName) {
        // A pending slot counts as having no result, so new listeners are not handed the sentinel.
        return mIncentivizedAdResults.get(slotName) != null && mIncentivizedAdResults.get(slotName) != SENTINEL_VALUE;
    }


    @Override
    public void onDisplayedIncentivizedAd(String slotName) {
        // Resetting to pending and dropping the request id means a late response to the earlier
        // request no longer matches and is not stored. While the slot is in mDisplayedSlots,
        // polling skips it.
        mIncentivizedAdResults.put(slotName, SENTINEL_VALUE);
        mDisplayedSlots.add(slotName);
        mRequestIds.remove(slotName);
    }

    @Override
    public void onDismissedIncentivizedAd(String slotName) {
        mDisplayedSlots.remove(slotName);

        /* Ask the cache handler to request a new ad for the slot. */
        mCacheHandler.obtainMessage(2, slotName).sendToTarget();
    }

    @Override
    public void onSelectAdsComplete(String requestId, List<SelectAdsResult> ads) {
        for (SelectAdsResult result : ads) {
            String slotName = result.adSlotName;
            // A result is stored only if it answers the request currently outstanding for its
            // slot. Stale or superseded responses never overwrite the cache.
            if (slotName != null && result.requestId != null && result.requestId.equals(mRequestIds.get(slotName))) {
                mRequestIds.remove(slotName);
                mIncentivizedAdResults.put(result.adSlotName, result);
            }
        }

        // Listeners hear only about results that were stored above.
        for (SelectAdsResult result : ads) {
            if (result.adSlotName != null && mIncentivizedAdResults.get(result.adSlotName) == result) {
                notifyListenersOfAdChange(result.adSlotName, result);
            }
        }
    }

    @Override
    public void refreshIncentivizedAdSlots() {
        // With auto refresh the poll loop already runs, so manual refresh requests are ignored.
        if (!mAutoRefresh) {
            mCacheHandler.sendEmptyMessage(3);
        }
    }

    @Override
    public void pause() {
        mCacheHandler.pause();
    }

    @Override
    public void resume() {
        mCacheHandler.resume();
    }

}
