/*
 * Builds the GET request for a single leaderboard from LeaderboardTask's user ids and board name.
 */
package com.meldelix.gamelist;

import java.util.HashMap;
import java.util.Map;

class LeaderboardRequest extends TaskParameters {
    final LeaderboardTask task;

    LeaderboardRequest(LeaderboardTask task) {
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
        if (task.userIds != null) {
            // User ids go into one comma-separated ids value through joinIds; a null list leaves
            // ids out.
            parameters.put("ids", task.joinIds(task.userIds, ","));
        }
        // When there is no board name, no board parameter is sent.
        if (task.board != null) {
            parameters.put("board", task.board);
        }

        String server = Analytics.getSessionService().getString("ServerUrl", "http://localhost");
        // The path is leaderboard.json, which differs from the batch path and the top path.
        return task.buildUrl(server, "leaderboard.json", parameters);
    }
}
