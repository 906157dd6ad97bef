package com.meldelix.sdk.mobileads;

/**
 * Hears the result of XPromoNewsTab.fetch.
 */
public interface XPromoNewsTabDelegate {

    void onLoadedAd(String adSlotName);

    void onFailedToLoadAd(String adSlotName);
}
