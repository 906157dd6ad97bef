/*
 * Fetches one leaderboard for the given user ids and board. LeaderboardRequest builds the URL from
 * these fields, and the resource manager parses the reply.
 */
package com.meldelix.gamelist;

import android.content.Context;

import com.google.repack.json.JsonObject;
import com.meldelix.wfframework.datamodel.WFLeaderboardResult;

import java.util.List;

public class LeaderboardTask extends ApiRequest<WFLeaderboardResult> {
    List<Long> userIds;
    /**
     * May be null, in which case the request carries no board parameter.
     */
    String board;

    public LeaderboardTask(Context context, List<Long> userIds, String board,
                           RequestCallback<WFLeaderboardResult> callback) {
        super(context, callback);
        this.userIds = userIds;
        this.board = board;
    }

    @Override
    protected TaskParameters createParameters() {
        return new LeaderboardRequest(this);
    }

    @Override
    protected WFLeaderboardResult parseJsonObject(JsonObject object) {
        return parseLeaderboard(object);
    }

    /**
     * Passes the stored board name and false to parseLeaderboardResult, whereas TopLeaderboardTask
     * passes true for its reply.
     */
    protected WFLeaderboardResult parseLeaderboard(JsonObject json) {
        return ServiceLocator.getResourceManager().parseLeaderboardResult(json, board, false);
    }
}
