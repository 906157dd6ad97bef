package com.meldelix.sdk.mobileads;

import java.util.List;

/**
 * Keeps an ad ready for each registered incentivized slot, polling the ad engine, and hands the
 * ads to the controllers listening on the slots.
 */
interface IncentivizedAdCache extends AdService {

    /**
     * Registers the slots to keep ads for; only the first call counts.
     *
     * @param autoRefresh true polls every polling interval, false polls once now and then on
     *                    refreshIncentivizedAdSlots()
     */
    void registerAdSlots(List<String> adSlotNames, boolean autoRefresh);

    /**
     * Polls the slots once, at most once per polling interval; ignored with auto refresh.
     */
    void refreshIncentivizedAdSlots();

    void registerListener(String slotName, IncentivizedAdCacheListener listener);

    void removeListener(IncentivizedAdCacheListener listener);

    /**
     * The slot's ad is on screen: it is not polled until dismissed.
     */
    void onDisplayedIncentivizedAd(String slotName);

    /**
     * The slot's ad is gone: a new ad is asked for.
     */
    void onDismissedIncentivizedAd(String slotName);
}
