package com.meldelix.rwf.datamodel;

import com.google.repack.json.annotations.SerializedName;

/**
 * mProbability is a relative weight in the weighted draw. mMax caps how often the boost fills a
 * slot within one spin.
 */
public class RWFBoostManager$BoostProbability {
    final RWFBoostManager boostManager; // todo: trac as transient

    @SerializedName("p")
    public int mProbability;

    @SerializedName("m")
    public int mMax;

    //TODO: Why is this c'tor have a manager and integers but the other doesn't? Seems there isn't infomration to initi mProbability/mMax.
    public RWFBoostManager$BoostProbability(RWFBoostManager boostManager, int probability, int max) {
        this.boostManager = boostManager;
        this.mProbability = probability;
        this.mMax = max;
    }

    public RWFBoostManager$BoostProbability(RWFBoostManager boostManager) {
        this.boostManager = boostManager;
    }
}
