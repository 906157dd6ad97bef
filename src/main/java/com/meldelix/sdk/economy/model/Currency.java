package com.meldelix.sdk.economy.model;

/**
 * A virtual currency of the game, e.g. coins. Its position in the currency list is the index
 * balances and adjustments are sent by.
 */
public class Currency {

    private final String mCode;
    private final String mNameSingular;
    private final String mNamePlural;

    public Currency(String code, String nameSingular, String namePlural) {
        mCode = code;
        mNameSingular = nameSingular;
        mNamePlural = namePlural;
    }

    public String getCode() {
        return mCode;
    }

    public String getNameSingular() {
        return mNameSingular;
    }

    public String getNamePlural() {
        return mNamePlural;
    }

    @Override
    public String toString() {
        return "[" + getClass().getSimpleName() + " (code: " + mCode + "; singular: " + mNameSingular + "; plural: " + mNamePlural + ")]";
    }
}
