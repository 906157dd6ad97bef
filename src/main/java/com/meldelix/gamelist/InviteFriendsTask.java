/*
 * Sends the facebookIds list through InviteFriendsRequest and turns the reply into an InviteResult
 * holding how many users were invited.
 */
package com.meldelix.gamelist;

import android.content.Context;

import com.google.repack.json.JsonObject;

import java.util.List;

public class InviteFriendsTask extends ApiRequest {
    final List<Long> facebookIds;

    public InviteFriendsTask(Context context, final List<Long> facebookIds, RequestCallback<InviteResult> callback) {
        super(context, callback);
        this.facebookIds = facebookIds;
    }

    @Override
    protected TaskParameters createParameters() {
        return new InviteFriendsRequest(this);
    }

    @Override
    protected Object parseJsonObject(JsonObject object) {
        return parseInviteResult(object);
    }

    protected InviteResult parseInviteResult(JsonObject json) {
        // The reply must carry an integer users_invited field; when it is missing, get returns
        // null and the call fails.
        int usersInvited = json.get("users_invited").getAsInt();
        return new InviteResult(usersInvited);
    }
}
