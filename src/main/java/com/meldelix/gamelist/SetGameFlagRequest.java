package com.meldelix.gamelist;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Stores the user's flags for a game (e.g. hidden from the list): PUT games/{id}?flags=. The
 * callback gets true on success.
 */
public class SetGameFlagRequest extends ApiRequest<Boolean> {

    final String gameId;
    final long flags;

    public SetGameFlagRequest(Context context, String gameId, long flags, RequestCallback<Boolean> callback) {
        super(context, callback);
        this.gameId = gameId;
        this.flags = flags;
    }

    @Override
    protected TaskParameters createParameters() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("flags", String.valueOf(flags));
        return new ServerRequestSpec(this, "PUT", "games/" + gameId, params, ResponseFormat.None);
    }

    @Override
    public Boolean execute() {
        super.execute();
        result = statusCode == 0;
        return result;
    }
}
