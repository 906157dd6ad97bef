/*
 * Carries the id of the game to nudge. NudgeGameConnection puts it in the URL path, and the
 * request has no result.
 */
package com.meldelix.gamelist;

import android.content.Context;

public class NudgeGameRequest extends ApiRequest<Void> {

    final long gameId;

    public NudgeGameRequest(Context context, long gameId, RequestCallback<Void> callback) {
        super(context, callback);

        this.gameId = gameId;
    }

    @Override
    protected TaskParameters createParameters() {
        return new NudgeGameConnection(this);
    }
}
