package com.meldelix.sdk.economy.model.json;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A model object that can be written as JSON. Implementations put their class name under
 * "class" so that JsonSerializingHelper can build them back.
 */
public interface JsonSerializable {

    public JSONObject toJsonObject() throws JSONException;

    public String toJsonString() throws JSONException;
}
