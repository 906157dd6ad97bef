package com.meldelix.gamelist;

import android.content.Context;

import com.google.repack.json.JsonArray;
import com.google.repack.json.JsonObject;
import com.meldelix.wfframework.datamodel.WFRemoteServiceSyncResult;

/**
 * Loads one game afresh: GET games/{id} answers the game with its moves and chat messages, read
 * as a sync result that holds just this game.
 */
public class RefreshGameRequest extends ApiRequest<WFRemoteServiceSyncResult> {

    final int gameId;

    public RefreshGameRequest(Context context, int gameId, RequestCallback<WFRemoteServiceSyncResult> callback) {
        super(context, callback);
        this.gameId = gameId;
    }

    @Override
    protected TaskParameters createParameters() {
        return new ServerRequestSpec(this, "GET", "games/" + gameId, null, ResponseFormat.JSON);
    }

    @Override
    protected WFRemoteServiceSyncResult parseJsonObject(JsonObject game) {
        JsonArray games = new JsonArray();
        games.add(game);
        JsonObject wrapper = new JsonObject();
        wrapper.add("games", games);
        return ServiceLocator.getResourceManager().parseSyncResult(wrapper, user != null ? user.getUserId() : -1L);
    }
}
