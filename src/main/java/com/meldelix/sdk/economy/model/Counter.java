package com.meldelix.sdk.economy.model;

import java.util.Date;

/**
 * A count to add to a named counter, with the time it happened.
 */
public class Counter {

    private final String mKey;
    private final int mValue;
    private final Date mDate;

    public Counter(String key, int value, Date date) {
        mKey = key;
        mValue = value;
        mDate = date;
    }

    public String getKey() {
        return mKey;
    }

    public int getValue() {
        return mValue;
    }

    public Date getDate() {
        return mDate;
    }
}
