package com.meldelix.gamelist;

import android.content.Context;

/**
 * Withdraws a game that has not started (e.g. a random match still waiting): DELETE games/{id}.
 */
public class CancelGameRequest extends ApiRequest<Void> {

    final String gameId;

    public CancelGameRequest(Context context, String gameId, RequestCallback<Void> callback) {
        super(context, callback);
        this.gameId = gameId;
    }

    @Override
    protected TaskParameters createParameters() {
        return new ServerRequestSpec(this, "DELETE", "games/" + gameId, null, ResponseFormat.None);
    }
}
