package com.meldelix.sdk.mobileads;

/**
 * Interface for notifications about the loading status of interstitial ads. Use the interface to receive status updates
 * for ad loading and other events for the ad.
 */
public interface InterstitialAdDelegate
{
    /**
     * Called on the delegate when load (or reload) attempt yields a valid ad response and the ad is loaded.
     *
     * @param adSlot ad slot name associated with this delegate
     */
    public void onLoadedAd(String adSlot);

    /**
     * Called on the delegate when load (or reload) attempt yields an invalid ad response and cannot be reloaded, or
     * ad fetch request fails for other reasons.
     *
     * @param adSlot ad slot name associated with this delegate
     */
    public void onFailedToLoadAd(String adSlot);

    /**
     * Called on the delegate when an ad is displayed and visible to the user.
     *
     * @param adSlot ad slot name associated with this delegate
     */
    public void onDisplayedAd(String adSlot);

    /**
     * Called on the delegate when an ad is dismissed.
     *
     * @param adSlot           ad slot name associated with this delegate
     * @param rewardWasCredited indicates whether an incentive-based reward was credited for this ad engagement
     */
    public void onDismissedAd(String adSlot, boolean rewardWasCredited);

    /**
     * Called on the delegate when an ad fails display after loading.
     *
     * @param adSlot ad slot name associated with this delegate
     */
    public void onFailedToDisplayAd(String adSlot);

    /**
     * Called on the delegate when the ad is skipped and rendered hidden from view.
     *
     * @param adSlot ad slot name associated with this delegate
     */
    public void onSkippedAd(String adSlot);
}
