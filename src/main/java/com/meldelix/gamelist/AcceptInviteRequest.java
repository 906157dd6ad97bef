/*
 * Sends no body and reads no response (ResponseFormat.None), so the answer is judged by the status
 * code alone.
 */
package com.meldelix.gamelist;

import android.content.Context;

/**
 * Accepts an invite: POST invites/{id}/accept. The callback gets true on success.
 */
public class AcceptInviteRequest extends ApiRequest<Boolean> {

    final String inviteId;

    public AcceptInviteRequest(Context context, String inviteId, RequestCallback<Boolean> callback) {
        super(context, callback);
        this.inviteId = inviteId;
    }

    @Override
    protected TaskParameters createParameters() {
        return new ServerRequestSpec(this, "POST", "invites/" + inviteId + "/accept", null, ResponseFormat.None);
    }

    @Override
    public Boolean execute() {
        super.execute();
        // True only for a status code of 0, as left by the superclass's execute run just before.
        result = statusCode == 0;
        return result;
    }
}
