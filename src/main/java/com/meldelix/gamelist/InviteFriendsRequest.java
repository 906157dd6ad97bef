/*
 * Builds the POST request that invites Facebook friends. It has no body and expects a JSON reply,
 * and the friends' ids travel only as a comma-separated facebook_ids query value.
 */
package com.meldelix.gamelist;

import java.util.HashMap;
import java.util.Map;

class InviteFriendsRequest extends TaskParameters {
    final InviteFriendsTask task;

    InviteFriendsRequest(final InviteFriendsTask task) {
        super(task);
        this.task = task;
    }

    @Override
    public ResponseFormat getResponseFormat() {
        return ResponseFormat.JSON;
    }

    @Override
    public ResponseFormat getBodyFormat() {
        return ResponseFormat.None;
    }

    @Override
    public String getBody() {
        return null;
    }

    @Override
    public String getMethod() {
        return "POST";
    }

    @Override
    public String getUrl() {
        Map<String, String> parameters = new HashMap<String, String>();

        StringBuilder fbIds = new StringBuilder();
        // facebookIds must not be null. For example [5, 6] becomes "5,6", and an empty list sends
        // an empty value.
        for (int i = 0; i < task.facebookIds.size(); i++) {
            // The comma goes before every id except the first, so none trails.
            if (i > 0) {
                fbIds.append(',');
            }
            fbIds.append(task.facebookIds.get(i));
        }
        parameters.put("facebook_ids", fbIds.toString());

        String server = Analytics.getSessionService().getString("ServerUrl", "http://localhost");
        return task.buildUrl(server, "incentivized_invite/invite_facebook_friends", parameters);
    }
}
