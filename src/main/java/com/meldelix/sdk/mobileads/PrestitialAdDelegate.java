package com.meldelix.sdk.mobileads;

/**
 * Notifications about a prestitial ad.
 */
public interface PrestitialAdDelegate extends InterstitialAdDelegate
{
    /**
     * Called when precache is skipped because the slot's load interval has not passed.
     *
     * @param adSlot ad slot name associated with this delegate
     */
    public void onSkippedAdLoad(String adSlot);
}
