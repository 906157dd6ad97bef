package com.meldelix.gamelist;

import android.content.Context;

import com.google.repack.json.JsonObject;

import java.util.Map;

/**
 * Loads the app's configuration from the server: GET config answers a JSON object of settings
 * (numbers come back as doubles, objects as maps).
 */
public class LoadConfigRequest extends ApiRequest<Map<String, Object>> {

    public LoadConfigRequest(Context context, RequestCallback<Map<String, Object>> callback) {
        super(context, callback);
    }

    @Override
    protected TaskParameters createParameters() {
        return new ServerRequestSpec(this, "GET", "config", null, ResponseFormat.JSON);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected Map<String, Object> parseJsonObject(JsonObject object) {
        return (Map<String, Object>) GsonProvider.fromJson(object, Map.class);
    }
}
