package com.meldelix.sdk.mobileads;

/**
 * Hears of each new select result for the slot it listens on.
 */
interface IncentivizedAdCacheListener {

    void onAdChanged(SelectAdsResult adResult);
}
