package com.meldelix.sdk.economy.model;

import org.json.JSONObject;

/**
 * A virtual good the player can hold in inventory. A durable good is kept once owned (and may
 * expire); other goods are used up.
 */
public class Good {

    private final String mCode;
    private final String mName;
    private final JSONObject mXData;
    private final boolean mDurable;
    private final String mType;
    private final boolean mDeleted;

    public Good(String code, String name, JSONObject xData, boolean durable, String type, boolean deleted) {
        mCode = code;
        mName = name;
        mXData = xData;
        mDurable = durable;
        mType = type;
        mDeleted = deleted;
    }

    public String getCode() {
        return mCode;
    }

    public String getName() {
        return mName;
    }

    public JSONObject getXData() {
        return mXData;
    }

    public boolean isDurable() {
        return mDurable;
    }

    public String getType() {
        return mType;
    }

    public boolean isDeleted() {
        return mDeleted;
    }

    @Override
    public String toString() {
        return "[" + getClass().getSimpleName() + " (code: " + mCode + "; type: " + mType + "; durable: " + mDurable + ")]";
    }
}
