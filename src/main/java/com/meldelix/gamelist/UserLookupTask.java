/*
 * Looks up a single user either by name or by numeric id and parses the JSON reply into a WFUser.
 */
package com.meldelix.gamelist;

import android.content.Context;

import com.google.repack.json.JsonObject;
import com.meldelix.wfframework.datamodel.WFUser;

public class UserLookupTask extends ApiRequest {
    final String username;
    final long userId;

    public UserLookupTask(Context context, String username, RequestCallback<WFUser> callback) {
        super(context, callback);
        // -1 marks the lookup as by name, because UserLookupRequest sends id only when it is above
        // zero.
        this.userId = -1L;
        this.username = username;
    }

    public UserLookupTask(Context context, long userId, RequestCallback<WFUser> callback) {
        super(context, callback);
        // An id of zero or below leads to a request with neither id nor name.
        this.userId = userId;
        this.username = null;
    }

    @Override
    protected TaskParameters createParameters() {
        return new UserLookupRequest(this);
    }

    @Override
    protected Object parseJsonObject(JsonObject object) {
        return parseUser(object);
    }

    protected WFUser parseUser(JsonObject json) {
        return ServiceLocator.getResourceManager().parseUserResponse(json).getUser();
    }
}
