/*
 * Requests many leaderboards in one call and splits the JSON reply into per-board results plus an
 * optional map of boards played. The reply's keys are board names, except a boards_played key,
 * which is matched without regard to case. Each board's object is parsed by the resource manager's
 * parseLeaderboardResult with the board name and false, the same call LeaderboardTask makes for
 * one board.
 */
package com.meldelix.gamelist;

import android.content.Context;

import com.google.repack.json.JsonElement;
import com.google.repack.json.JsonObject;
import com.meldelix.wfframework.datamodel.WFLeaderboardBatchResult;
import com.meldelix.wfframework.datamodel.WFLeaderboardResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LeaderboardBatchTask extends ApiRequest<WFLeaderboardBatchResult> {
    List<Long> userIds;
    List<String> boardNames;

    public LeaderboardBatchTask(Context context, List<Long> userIds,
                                List<String> boardNames, RequestCallback<WFLeaderboardBatchResult> callback) {
        super(context, callback);
        this.userIds = userIds;
        this.boardNames = boardNames;
    }

    @Override
    protected TaskParameters createParameters() {
        return new LeaderboardBatchRequest(this);
    }

    @Override
    protected WFLeaderboardBatchResult parseJsonObject(JsonObject object) {
        return parseBatchResult(object);
    }

    /**
     * Turns user id keys into Long and their values into ints, so {"7":3} gives 7 mapped to 3. A
     * null object gives null, not an empty map.
     */
    protected Map<Long, Integer> parseBoardsPlayed(JsonObject json) {
        Map<Long, Integer> result = null;
        if (json == null) {
            return null;
        } else {
            result = new HashMap<Long, Integer>();
            for (Map.Entry<String,JsonElement> entry: json.entrySet()) {
                result.put(Long.valueOf(entry.getKey()), entry.getValue().getAsInt());
            }
        }
        return result;
    }

    protected WFLeaderboardBatchResult parseBatchResult(JsonObject json) {
        // Stays null when the reply has no boards_played key, and the batch result is then built
        // with that null.
        Map<Long, Integer> boardsPlayed = null;
        List<WFLeaderboardResult> leaderboards = new ArrayList<WFLeaderboardResult>();

        for (Map.Entry<String,JsonElement> entry: json.entrySet()) {
            String boardName = entry.getKey();
            if ("boards_played".equalsIgnoreCase(boardName)) {
                boardsPlayed = parseBoardsPlayed(entry.getValue().getAsJsonObject());
            } else {
                leaderboards.add(ServiceLocator.getResourceManager().parseLeaderboardResult(entry.getValue().getAsJsonObject(), boardName, false));
            }
        }

        return new WFLeaderboardBatchResult(leaderboards, boardsPlayed);
    }
}
