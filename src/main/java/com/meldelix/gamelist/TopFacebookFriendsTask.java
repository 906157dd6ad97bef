/*
 * Fetches the top Facebook friends for the given ids. The resource manager parses the array reply
 * into WFTopFacebookFriend objects.
 */
package com.meldelix.gamelist;

import android.content.Context;

import com.google.repack.json.JsonArray;
import com.meldelix.wfframework.datamodel.WFTopFacebookFriend;

import java.util.List;

public class TopFacebookFriendsTask extends ApiRequest<List<WFTopFacebookFriend>> {
    /**
     * A null list leaves out the fb_ids parameter, while an empty list sends it empty.
     */
    final List<Long> userIds;

    public TopFacebookFriendsTask(Context context, final List<Long> userIds,
                                  RequestCallback<List<WFTopFacebookFriend>> callback) {
        super(context, callback);
        this.userIds = userIds;
    }

    @Override
    protected TaskParameters createParameters() {
        return new TopFacebookFriendsRequest(this);
    }

    @Override
    protected List<WFTopFacebookFriend> parseJsonArray(final JsonArray array) {
        return ServiceLocator.getResourceManager().parseTopFacebookFriends(array);
    }
}
