package com.meldelix.sdk.mobileads;

import java.util.List;

/**
 * Receives the result of a selectAds call, one SelectAdsResult per slot asked for.
 */
interface SelectAdsListener {

    /**
     * @param requestId the id the call was made with; listeners drop results of older requests
     * @param results one result per slot, each with an ad or a failure cause
     */
    void onSelectAdsComplete(String requestId, List<SelectAdsResult> results);
}
