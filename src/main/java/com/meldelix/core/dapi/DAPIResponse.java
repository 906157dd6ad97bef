package com.meldelix.core.dapi;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The answer to one DAPI call: the call's entry of the response's "calls" array, e.g.
 * {"data":{"experiment":2}}.
 */
public class DAPIResponse
{
    private static final String DATA_KEY = "data";

    private final JSONObject mCall;

    public DAPIResponse(JSONObject call)
    {
        mCall = call;
    }

    /**
     * @return the call's "data" object
     * @throws JSONException if the answer holds no data object
     */
    public JSONObject getDataJSONObject() throws JSONException
    {
        return mCall.getJSONObject(DATA_KEY);
    }
}
