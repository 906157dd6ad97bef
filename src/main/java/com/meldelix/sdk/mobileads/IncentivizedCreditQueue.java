package com.meldelix.sdk.mobileads;

import com.meldelix.sdk.mobileads.model.IncentivizedCredit;

import java.util.List;

/**
 * Stores earned credits and offers them to the app's delegate until the app acknowledges them.
 */
interface IncentivizedCreditQueue extends AdService {

    void addCredit(IncentivizedCredit credit);

    /**
     * The app has granted the credit: it is removed from the queue.
     */
    void onCreditProcessed(IncentivizedCredit credit);

    List<IncentivizedCredit> getCredits();
}
