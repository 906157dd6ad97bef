package com.meldelix.sdk.economy.model;

/**
 * A cohort the player belongs to, with the value the server assigned in it.
 */
public class Cohort {

    private final String mName;
    private final String mValue;

    public Cohort(String name, String value) {
        mName = name;
        mValue = value;
    }

    public String getName() {
        return mName;
    }

    public String getValue() {
        return mValue;
    }

    @Override
    public String toString() {
        return mName + "=" + mValue;
    }
}
