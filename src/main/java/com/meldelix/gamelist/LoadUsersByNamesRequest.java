package com.meldelix.gamelist;

import android.content.Context;

import com.google.repack.json.JsonArray;
import com.meldelix.wfframework.datamodel.WFUser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Loads the users with the given user names or nicknames: GET users?names=a,b answers an array of
 * users (unknown names are left out). Either list may be null.
 */
public class LoadUsersByNamesRequest extends ApiRequest<List<WFUser>> {

    final List<String> names = new ArrayList<String>();

    public LoadUsersByNamesRequest(Context context, List<String> userNames, List<String> nickNames, RequestCallback<List<WFUser>> callback) {
        super(context, callback);
        if (userNames != null) {
            names.addAll(userNames);
        }
        if (nickNames != null) {
            names.addAll(nickNames);
        }
    }

    @Override
    protected TaskParameters createParameters() {
        Map<String, String> params = new HashMap<String, String>();
        putParam(params, "names", join(names, ","));
        return new ServerRequestSpec(this, "GET", "users", params, ResponseFormat.JSONArray);
    }

    @Override
    protected List<WFUser> parseJsonArray(JsonArray array) {
        return ServiceLocator.getResourceManager().parseUsers(array);
    }
}
