/*
 * Holds one experiment variant. It round-trips through JSON: fromJsonObject reads it with the
 * shared key constants, and toJsonObject writes it back with the class name added. toString
 * returns that JSON text, which Experiment relies on when it compares variant lists.
 */
package com.meldelix.sdk.economy.model;

import com.meldelix.sdk.economy.model.json.JsonSerializable;
import com.meldelix.sdk.economy.model.json.JsonSerializingConstants;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One variant of a catalog experiment. toString gives its JSON text.
 */
public class ExperimentVariant implements JsonSerializable, JsonSerializingConstants {

    private final int mNumber;
    private final String mName;
    private final JSONObject mXData;

    public ExperimentVariant(int number, String name, JSONObject xData) {
        mNumber = number;
        mName = name;
        mXData = xData;
    }

    /**
     * getInt throws JSONException when the number key is missing. A missing name or x_data becomes
     * null.
     */
    public static ExperimentVariant fromJsonObject(JSONObject json) throws JSONException {
        return new ExperimentVariant(json.getInt(JSON_NUMBER), json.optString(JSON_NAME, null), json.optJSONObject(JSON_X_DATA));
    }

    @Override
    public JSONObject toJsonObject() throws JSONException {
        JSONObject json = new JSONObject();
        // The class name is written alongside the data, so the JSON records which type produced
        // it.
        json.put(JSON_CLASS, getClass().getName());
        json.put(JSON_NUMBER, mNumber);
        // org.json's put with a null value removes the key, so a null name or x_data is left out
        // of the output.
        json.put(JSON_NAME, mName);
        json.put(JSON_X_DATA, mXData);
        return json;
    }

    @Override
    public String toJsonString() throws JSONException {
        return toJsonObject().toString();
    }

    public int getNumber() {
        return mNumber;
    }

    public String getName() {
        return mName;
    }

    public JSONObject getXData() {
        return mXData;
    }

    @Override
    public String toString() {
        try {
            return toJsonString();
        } catch (JSONException e) {
            // "{}" is returned on a serialization failure, so toString never throws.
            return "{}";
        }
    }
}
