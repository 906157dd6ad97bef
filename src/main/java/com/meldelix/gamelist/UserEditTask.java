/*
 * Requests the edit resource for one user id through UserEditRequest. The resource manager's user
 * response parser turns the reply into a WFUser.
 */
package com.meldelix.gamelist;

import android.content.Context;

import com.google.repack.json.JsonObject;
import com.meldelix.wfframework.datamodel.WFUser;

public class UserEditTask extends ApiRequest {
    /**
     * Concatenated into the path as its decimal text.
     */
    final long userId;

    public UserEditTask(Context context, long userId, RequestCallback<WFUser> callback) {
        super(context, callback);
        this.userId = userId;
    }

    @Override
    protected TaskParameters createParameters() {
        return new UserEditRequest(this);
    }

    @Override
    protected Object parseJsonObject(JsonObject object) {
        return parseUser(object);
    }

    protected WFUser parseUser(JsonObject json) {
        return ServiceLocator.getResourceManager().parseUserResponse(json).getUser();
    }
}
