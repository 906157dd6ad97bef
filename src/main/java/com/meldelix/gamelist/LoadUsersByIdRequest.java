/*
 * Fetches users by id with one GET of users: createParameters joins the ids given at construction
 * into a single comma-separated ids parameter, and parseJsonArray turns the answered array into
 * WFUser objects through the shared resource manager.
 */
package com.meldelix.gamelist;

import android.content.Context;

import com.google.repack.json.JsonArray;
import com.meldelix.wfframework.datamodel.WFUser;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Loads the users with the given ids: GET users?ids=1,2 answers an array of users (unknown ids
 * are left out).
 */
public class LoadUsersByIdRequest extends ApiRequest<List<WFUser>> {

    /**
     * The caller's list is kept as given, not copied, so changes the caller makes to it before the
     * parameters are built reach the request.
     */
    final List<Long> userIds;

    public LoadUsersByIdRequest(Context context, List<Long> userIds, RequestCallback<List<WFUser>> callback) {
        super(context, callback);
        this.userIds = userIds;
    }

    @Override
    protected TaskParameters createParameters() {
        Map<String, String> params = new HashMap<String, String>();
        putParam(params, "ids", joinIds(userIds, ","));
        return new ServerRequestSpec(this, "GET", "users", params, ResponseFormat.JSONArray);
    }

    @Override
    protected List<WFUser> parseJsonArray(JsonArray array) {
        return ServiceLocator.getResourceManager().parseUsers(array);
    }
}
