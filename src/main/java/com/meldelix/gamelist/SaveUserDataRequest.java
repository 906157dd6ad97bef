package com.meldelix.gamelist;

import android.content.Context;

import com.google.repack.json.JsonObject;

import java.util.Map;

/**
 * Stores key/value pairs in the user's data for the game: POST user_data with the pairs as a JSON
 * object.
 */
public class SaveUserDataRequest extends ApiRequest<Void> {

    final Map<String, String> data;

    public SaveUserDataRequest(Context context, Map<String, String> data, RequestCallback<Void> callback) {
        super(context, callback);
        this.data = data;
    }

    @Override
    protected TaskParameters createParameters() {
        JsonObject body = new JsonObject();
        if (data != null) {
            for (Map.Entry<String, String> entry : data.entrySet()) {
                body.addProperty(entry.getKey(), entry.getValue());
            }
        }
        return new ServerRequestSpec(this, "POST", "user_data", null, ResponseFormat.None)
                .withBody(body.toString(), ResponseFormat.JSON);
    }
}
