package com.meldelix.sdk.mobileads;

import com.meldelix.sdk.mobileads.model.IncentivizedCredit;

/**
 * The app's side of the ads SDK: it receives the credits that incentivized ads earn.
 */
public interface AdsDelegate {

    /**
     * Called on the main thread for each credit in the credit queue. The app grants the reward
     * and then acknowledges it with {@link MeldelixAdsManager#onProcessedCredit}; until then the
     * credit is offered again every retry interval, up to the retry limit.
     *
     * @param credit the credit earned, with its ad slot name and reward claim
     */
    void processCredit(IncentivizedCredit credit);
}
