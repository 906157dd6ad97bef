/*
 * Builds the GET request for several leaderboards at once, sending the user ids and board names
 * from LeaderboardBatchTask as comma-joined query values.
 */
package com.meldelix.gamelist;

import java.util.HashMap;
import java.util.Map;

class LeaderboardBatchRequest extends TaskParameters {
    final LeaderboardBatchTask task;

    LeaderboardBatchRequest(LeaderboardBatchTask task) {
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
        // A null list leaves its parameter out rather than sending an empty one.
        if (task.userIds != null) {
            // Ids go through joinIds and board names go through join, both with a comma separator.
            parameters.put("ids", task.joinIds(task.userIds, ","));
        }
        if (task.boardNames != null) {
            parameters.put("boards", task.join(task.boardNames, ","));
        }
        // check_existence is sent as "true" on every batch request, whatever the task holds.
        parameters.put("check_existence", "true");

        String server = Analytics.getSessionService().getString("ServerUrl", "http://localhost");
        return task.buildUrl(server, "leaderboard/batch.json", parameters);
    }
}
