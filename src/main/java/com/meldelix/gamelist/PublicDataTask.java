/*
 * Fetches public data for users identified by string ids. It returns whatever
 * GsonProvider.parseStringMaps builds from the JSON reply, typed as a map from each key to a map
 * of strings.
 */
package com.meldelix.gamelist;

import android.content.Context;

import com.google.repack.json.JsonObject;

import java.util.List;
import java.util.Map;

public class PublicDataTask extends ApiRequest<Map<String, Map<String, String>>> {
    /**
     * PublicDataRequest reads this to fill the user_ids parameter.
     */
    List<String> userIds;

    public PublicDataTask(Context context, List<String> userIds, RequestCallback<Map<String, Map<String, String>>> callback) {
        super(context, callback);
        this.userIds = userIds;
    }

    @Override
    protected TaskParameters createParameters() {
        return new PublicDataRequest(this);
    }

    @Override
    protected Map<String, Map<String, String>> parseJsonObject(JsonObject object) {
        return parsePublicData(object);
    }

    protected Map<String, Map<String, String>> parsePublicData(JsonObject json) {
        return GsonProvider.parseStringMaps(json);
    }
}
