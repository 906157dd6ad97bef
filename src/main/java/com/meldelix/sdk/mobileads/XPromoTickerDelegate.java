package com.meldelix.sdk.mobileads;

/**
 * Hears the result of XPromoTicker.fetch.
 */
public interface XPromoTickerDelegate {

    void onLoadedAd(String adSlotName);

    void onFailedToLoadAd(String adSlotName);
}
