/*
 * Builds the GET request for public data about a list of users, sending the game type and the user
 * ids.
 */
package com.meldelix.gamelist;

import java.util.HashMap;
import java.util.Map;

class PublicDataRequest extends TaskParameters {
    final PublicDataTask task;

    PublicDataRequest(PublicDataTask task) {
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
        return "GET";
    }

    @Override
    public String getUrl() {
        Map<String, String> parameters = new HashMap<String, String>();
        // The game type is sent under game_type.
        parameters.put("game_type", task.getGameType());
        // Ids are joined through join with a semicolon separator, unlike the comma used by the
        // leaderboard requests.
        parameters.put("user_ids", task.join(task.userIds, ";"));

        String server = Analytics.getSessionService().getString("ServerUrl", "http://localhost");
        // PublicDataTask parses the reply as a map of string maps.
        return task.buildUrl(server, "public_data", parameters);
    }
}
