/*
 * Requests user data with only a context and a callback. It hands the JSON reply to the resource
 * manager's parseUserData to get a WFUserData.
 */
package com.meldelix.gamelist;

import android.content.Context;

import com.google.repack.json.JsonObject;
import com.meldelix.wfframework.datamodel.WFUserData;

public class UserDataTask extends ApiRequest {

    /**
     * Takes a raw callback, so the result type is not checked.
     */
    public UserDataTask(Context context, RequestCallback callback) {
        super(context, callback);
    }

    @Override
    protected TaskParameters createParameters() {
        return new UserDataRequest(this);
    }

    @Override
    protected Object parseJsonObject(JsonObject object) {
        return parseUserData(object);
    }

    protected WFUserData parseUserData(JsonObject json) {
        return ServiceLocator.getResourceManager().parseUserData(json);
    }
}
