/*
 * Holds one sales campaign read from catalog JSON. The constructor parses the release and expiry
 * text into Dates once, and the string getters format them back to ISO 8601.
 */
package com.meldelix.sdk.economy.model;

import com.meldelix.sdk.economy.util.DateUtils;
import com.meldelix.sdk.economy.util.EqualsUtils;

import java.util.Date;

import org.json.JSONObject;

/**
 * A sales campaign that catalog items can belong to, running from its release to its expiry.
 */
public class Campaign {

    private final String mCode;
    private final JSONObject mXData;
    private final String mName;
    private final String mDescription;
    private final Date mReleasesAt;
    private final Date mExpiresAt;

    public Campaign(String code, JSONObject xData, String name, String description, String releasesAt, String expiresAt) {
        mCode = code;
        mXData = xData;
        mName = name;
        mDescription = description;
        mReleasesAt = DateUtils.dateFromISO8601(releasesAt);
        mExpiresAt = DateUtils.dateFromISO8601(expiresAt);
    }

    static Campaign fromJson(JSONObject json) {
        // optString with a null fallback turns a missing key into a null field rather than an
        // empty string; a missing x_data is null too.
        return new Campaign(json.optString("code", null), json.optJSONObject("x_data"), json.optString("name", null),
                json.optString("description", null), json.optString("releases_at", null), json.optString("expires_at", null));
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

    public String getReleasesAtAsString() {
        return DateUtils.dateToISO8601(mReleasesAt);
    }

    public String getExpiresAtAsString() {
        return DateUtils.dateToISO8601(mExpiresAt);
    }

    /**
     * Compares every field, and xData by its String.valueOf text because JSONObject has no value
     * equality. Two null xData both become "null" and count as equal.
     */
    public boolean isExactMatch(Campaign other) {
        return other != null && EqualsUtils.areEqual(mCode, other.mCode) && EqualsUtils.areEqual(mName, other.mName)
                && EqualsUtils.areEqual(mDescription, other.mDescription) && EqualsUtils.areEqual(mReleasesAt, other.mReleasesAt)
                && EqualsUtils.areEqual(mExpiresAt, other.mExpiresAt)
                && EqualsUtils.areEqual(String.valueOf(mXData), String.valueOf(other.mXData));
    }
}
