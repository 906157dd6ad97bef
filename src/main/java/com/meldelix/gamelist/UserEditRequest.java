/*
 * Builds a GET request for a user's edit path. It places the task's user id in the path and sends
 * the game type as a query value.
 */
package com.meldelix.gamelist;

import java.util.HashMap;
import java.util.Map;

class UserEditRequest extends TaskParameters {
    final UserEditTask task;

    UserEditRequest(UserEditTask task) {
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
        // The path ends in edit, but the method is GET and nothing is sent besides the query.
        return "GET";
    }

    @Override
    public String getUrl() {
        Map<String, String> parameters = new HashMap<String, String>();
        parameters.put("game_type", task.getGameType());

        String server = Analytics.getSessionService().getString("ServerUrl", "http://localhost");
        // The user id goes into the path, so 42 gives users/42/edit.
        return task.buildUrl(server, "users/" + task.userId + "/edit", parameters);
    }
}
