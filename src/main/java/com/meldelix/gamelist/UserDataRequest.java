/*
 * Builds a GET request to the user_data path with no body, expecting a JSON reply that
 * UserDataTask parses.
 */
package com.meldelix.gamelist;

import java.util.HashMap;
import java.util.Map;

class UserDataRequest extends TaskParameters {
    final UserDataTask task;

    UserDataRequest(UserDataTask task) {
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
        // Uses GET with a null body, matching the None body format above.
        return "GET";
    }

    @Override
    public String getUrl() {
        Map<String, String> parameters = new HashMap<String, String>();
        // The game type is sent under game_type. No other query parameters are added.
        parameters.put("game_type", task.getGameType());

        String server = Analytics.getSessionService().getString("ServerUrl", "http://localhost");
        // The URL depends only on the stored server URL and the game type, since the task has no
        // fields of its own.
        return task.buildUrl(server, "user_data", parameters);
    }
}
