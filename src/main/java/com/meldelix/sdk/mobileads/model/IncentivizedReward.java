/*
 * Immutable reward of a type and a value, with its worth computed once at construction: a reward
 * has worth only when its type is non-null, is not "NO_REWARD", and its value is not "0".
 */
package com.meldelix.sdk.mobileads.model;

public class IncentivizedReward {
    private static final String NO_REWARD_TYPE = "NO_REWARD";
    
    private final String mType;
    private final String mValue;
    private final boolean mHasWorth;
    
    public IncentivizedReward(String type, String value) {
        mType = type;
        mValue = value;
        mHasWorth = mType != null &&
                        mType.compareTo(NO_REWARD_TYPE) != 0 &&
                        value.compareTo("0") != 0;
    }

    public String getType() {
        return mType;
    }

    public String getValue() {
        return mValue;
    }
    
    public boolean hasWorth() {
        return mHasWorth;
    }
}
