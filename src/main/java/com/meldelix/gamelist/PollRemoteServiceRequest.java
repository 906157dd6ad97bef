/*
 * Builds a GET on games from the poll state and turns the JSON answer into a sync result.
 * createParameters adds since only when a date is given, always sends both last ids, and adds the
 * poll type and game id only when they are set. parseJsonObject passes the object to the resource
 * manager together with the current user's id.
 */
package com.meldelix.gamelist;

import android.content.Context;

import com.google.repack.json.JsonObject;
import com.meldelix.wfframework.datamodel.WFRemoteServicePollType;
import com.meldelix.wfframework.datamodel.WFRemoteServiceSyncResult;

import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Asks the server what changed: GET games?since=&last_chat_message_id=&last_move_id=&poll_type=
 * answers {"games":[...], "user":{...}}; the games changed since the last sync, each with its
 * moves and the chat messages after the last one seen. Without a date everything is sent.
 */
public class PollRemoteServiceRequest extends ApiRequest<WFRemoteServiceSyncResult> {

    final Date since;
    final long lastChatMessageId;
    final long lastMoveId;
    final WFRemoteServicePollType pollType;
    final long gameId;

    public PollRemoteServiceRequest(Context context, Date since, long lastChatMessageId, long lastMoveId,
                                    WFRemoteServicePollType pollType, long gameId,
                                    RequestCallback<WFRemoteServiceSyncResult> callback) {
        super(context, callback);
        this.since = since;
        this.lastChatMessageId = lastChatMessageId;
        this.lastMoveId = lastMoveId;
        this.pollType = pollType;
        this.gameId = gameId;
    }

    @Override
    protected TaskParameters createParameters() {
        Map<String, String> params = new HashMap<String, String>();
        if (since != null) {
            params.put("since", DateUtil.format(since));
        }
        // Both ids are sent even when zero, so the server always receives a starting point for
        // moves and chat.
        params.put("last_chat_message_id", String.valueOf(lastChatMessageId));
        params.put("last_move_id", String.valueOf(lastMoveId));
        if (pollType != null) {
            params.put("poll_type", pollType.name().toLowerCase(Locale.US));
        }
        // A zero or negative id leaves the game_id parameter out entirely.
        if (gameId > 0) {
            params.put("game_id", String.valueOf(gameId));
        }
        return new ServerRequestSpec(this, "GET", "games", params, ResponseFormat.JSON);
    }

    @Override
    protected WFRemoteServiceSyncResult parseJsonObject(JsonObject object) {
        // When the request has no user, -1 is passed as the user id.
        return ServiceLocator.getResourceManager().parseSyncResult(object, user != null ? user.getUserId() : -1L);
    }
}
