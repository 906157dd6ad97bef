package com.meldelix.sdk.mobileads;

import com.meldelix.sdk.mobileads.model.IncentivizedReward;

/**
 * An incentivized (watch-to-earn) ad: an offer the user may take; completing the ad earns a
 * credit, which reaches the AdsDelegate through the credit queue.
 */
public interface IncentivizedAd {

    void setDelegate(IncentivizedAdDelegate delegate);

    /**
     * True while an ad is ready for this slot.
     */
    boolean isAvailable();

    /**
     * The reward of the ready ad, or null.
     */
    IncentivizedReward getReward();

    /**
     * Shows the ready ad; without one the attempt fails.
     */
    void show();

    /**
     * The offer was shown to the user (reported as prompted).
     */
    void offerShown();

    /**
     * The offer could not be shown (reported as unfulfilled).
     */
    void offerNotShown();

    boolean isOfferWall();

    String getOfferText();

    String getOfferSubText();

    String getOfferImageURL();

    void destroy();
}
