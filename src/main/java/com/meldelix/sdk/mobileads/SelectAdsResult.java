package com.meldelix.sdk.mobileads;

import com.meldelix.sdk.mobileads.model.AdEvent.FailureCause;
import com.meldelix.sdk.mobileads.model.AdModel;

import java.util.List;

/*
 * A small internal container for the result of selecting ads
 */
class SelectAdsResult {
    /**
     * Plain mutable fields with no checks; ad may be null, so callers test it before use.
     */
    public AdModel ad;
    public List<AdModel> ads;
    public String errorMessage;
    public FailureCause failureCause;
    public String serverUnfulfilledBitmask;
    public long nextAvailabilityCheckTs;
    public String adSlotName;
    public String requestId;
}
