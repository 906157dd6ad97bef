/*
 * Builds the GET request for the top entries of a leaderboard, sending the board name and the
 * number of entries wanted.
 */
package com.meldelix.gamelist;

import java.util.HashMap;
import java.util.Map;

class TopLeaderboardRequest extends TaskParameters {
    final TopLeaderboardTask task;

    TopLeaderboardRequest(TopLeaderboardTask task) {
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
        // Without a board name, the request carries only count.
        if (task.board != null) {
            parameters.put("board", task.board);
        }
        // count is always sent as decimal text, even when it is zero or negative, so 10 gives a
        // count value of 10.
        parameters.put("count", String.valueOf(task.count));

        String server = Analytics.getSessionService().getString("ServerUrl", "http://localhost");
        return task.buildUrl(server, "leaderboard/top.json", parameters);
    }
}
