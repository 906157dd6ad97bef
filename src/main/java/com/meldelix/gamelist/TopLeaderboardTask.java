/*
 * Fetches the top count entries of one board. TopLeaderboardRequest reads board and count to build
 * the URL.
 */
package com.meldelix.gamelist;

import android.content.Context;

import com.google.repack.json.JsonObject;
import com.meldelix.wfframework.datamodel.WFLeaderboardResult;

public class TopLeaderboardTask extends ApiRequest<WFLeaderboardResult> {
    String board;
    /**
     * Stored without checks, so any int the caller gives reaches the query.
     */
    int count;

    public TopLeaderboardTask(Context context, String board, int count,
                           RequestCallback<WFLeaderboardResult> callback) {
        super(context, callback);
        this.count = count;
        this.board = board;
    }

    @Override
    protected TaskParameters createParameters() {
        return new TopLeaderboardRequest(this);
    }

    @Override
    protected WFLeaderboardResult parseJsonObject(JsonObject object) {
        return parseTopLeaderboard(object);
    }

    protected WFLeaderboardResult parseTopLeaderboard(JsonObject json) {
        // Passes true to parseLeaderboardResult, where LeaderboardTask and LeaderboardBatchTask
        // pass false.
        return ServiceLocator.getResourceManager().parseLeaderboardResult(json, board, true);
    }
}
