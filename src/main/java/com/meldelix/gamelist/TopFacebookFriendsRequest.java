/*
 * Builds the GET request for a player's top Facebook friends. It sends the friend ids and the game
 * type and expects a JSON array reply.
 */
package com.meldelix.gamelist;

import java.util.HashMap;
import java.util.Map;

class TopFacebookFriendsRequest extends TaskParameters {
    final TopFacebookFriendsTask task;

    TopFacebookFriendsRequest(final TopFacebookFriendsTask task) {
        super(task);
        this.task = task;
    }

    @Override
    public ResponseFormat getResponseFormat() {
        // Paired with TopFacebookFriendsTask overriding parseJsonArray rather than
        // parseJsonObject.
        return ResponseFormat.JSONArray;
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
        return "GET";
    }

    @Override
    public String getUrl() {
        Map<String, String> parameters = new HashMap<String, String>();
        if (task.userIds != null) {
            StringBuilder sb = new StringBuilder();
            for (Long userId : task.userIds) {
                // Each id is followed by a comma, and the last comma is cut below, so [1, 2, 3]
                // gives "1,2,3".
                sb.append(userId).append(',');
            }
            // An empty list leaves the builder empty, so fb_ids is still sent, with an empty
            // value.
            if (sb.length() > 0) {
                sb.setLength(sb.length() - 1);
            }
            parameters.put("fb_ids", sb.toString());
        }
        parameters.put("game_type", task.getGameType());

        String server = Analytics.getSessionService().getString("ServerUrl", "http://localhost");
        return task.buildUrl(server, "users/top_fb_friends", parameters);
    }
}
