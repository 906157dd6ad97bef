/*
 * Builds the GET request to the users path that looks up a user by id or by name, as the task
 * supplies.
 */
package com.meldelix.gamelist;

import java.util.HashMap;

class UserLookupRequest extends TaskParameters {
    final UserLookupTask task;

    UserLookupRequest(UserLookupTask task) {
        super(task);
        this.task = task;
    }

    @Override
    public ResponseFormat getResponseFormat() {
        return ResponseFormat.JSON;
    }

    @Override
    public ResponseFormat getBodyFormat() {
        return null;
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
        HashMap<String, String> parameters = new HashMap<String, String>();
        // Only a positive id is sent, and the name constructor stores -1, so a lookup by name
        // sends no id.
        if (task.userId > 0) {
            task.putParam(parameters, "id", String.valueOf(task.userId));
        }
        // The id constructor stores a null name, so at most one of id and name is sent.
        if (task.username != null) {
            task.putParam(parameters, "name", task.username);
        }

        String server = Analytics.getSessionService().getString("ServerUrl", "http://localhost");
        return task.buildUrl(server, "users", parameters);
    }
}
