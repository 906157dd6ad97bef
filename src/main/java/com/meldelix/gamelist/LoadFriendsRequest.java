package com.meldelix.gamelist;

import android.content.Context;

import com.meldelix.wfframework.datamodel.WFUser;

import java.util.List;

/**
 * Loads friends and recent opponents by id; the server answers them as it answers any user
 * lookup by id.
 */
public class LoadFriendsRequest extends LoadUsersByIdRequest {

    public LoadFriendsRequest(Context context, List<Long> userIds, RequestCallback<List<WFUser>> callback) {
        super(context, userIds, callback);
    }
}
