/*
 * Holds a catalog category read from server JSON by fromJson, with plain getters. isExactMatch
 * compares all four fields so callers can tell whether a stored category still matches one read
 * later.
 */
package com.meldelix.sdk.economy.model;

import com.meldelix.sdk.economy.util.EqualsUtils;

import org.json.JSONObject;

/**
 * A category of catalog items.
 */
public class Category {

    private final String mCode;
    private final JSONObject mXData;
    private final String mName;
    private final String mDescription;

    public Category(String code, JSONObject xData, String name, String description) {
        mCode = code;
        mXData = xData;
        mName = name;
        mDescription = description;
    }

    /**
     * optString with a null fallback gives null for a missing key instead of throwing.
     * optJSONObject gives null when x_data is absent or is not an object.
     */
    static Category fromJson(JSONObject json) {
        return new Category(json.optString("code", null), json.optJSONObject("x_data"), json.optString("name", null),
                json.optString("description", null));
    }

    public String getCode() {
        return mCode;
    }

    public JSONObject getXData() {
        return mXData;
    }

    public String getName() {
        return mName;
    }

    public String getDescription() {
        return mDescription;
    }

    /**
     * @return True if every field equals the other's (xData by its JSON text)
     */
    public boolean isExactMatch(Category other) {
        // xData is compared by String.valueOf, so two null xData both become "null" and count as
        // equal.
        return other != null && EqualsUtils.areEqual(mCode, other.mCode) && EqualsUtils.areEqual(mName, other.mName)
                && EqualsUtils.areEqual(mDescription, other.mDescription)
                && EqualsUtils.areEqual(String.valueOf(mXData), String.valueOf(other.mXData));
    }
}
