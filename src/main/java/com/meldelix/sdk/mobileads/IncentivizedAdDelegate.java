package com.meldelix.sdk.mobileads;

/**
 * Provides callbacks for events associated with incentivized ads.
 */
public interface IncentivizedAdDelegate {
    /**
     * Called when an incentivized ad is displayed on the screen.
     * @param adSlotName The incentivized ad slot name
     */
    public void onDisplayedAd(String adSlotName);

    /**
     * Called when an incentivized ad is dismissed from the screen. The
     * completed parameter indicates whether the user completed the interaction.
     */
    public void onDismissedAd(String adSlotName, boolean completed);

    /**
     * Called when an incentivized ad could not be displayed.
     */
    public void onFailedToDisplayAd(String adSlotName);

    /**
     * Called when an incentivized ad slot is updated with a new ad.
     *
     * @param adSlotName The incentivized ad slot name
     */
    public void onAdUpdated(String adSlotName);
}
