package com.meldelix.gamelist;

import android.content.Context;

import com.google.repack.json.JsonObject;
import com.meldelix.wfframework.datamodel.WFGame;

import java.util.HashMap;
import java.util.Map;

/**
 * Creates a game: POST games?opponent_id=&create_type= with {"game_data"} as body; answers the
 * game. An opponent id of 0 or below sends none, and the server picks the opponent by the
 * creation type (a random match, the instabot).
 */
public class CreateGameRequest extends ApiRequest<WFGame> {

    final long opponentId;
    final String gameData;

    public CreateGameRequest(Context context, long opponentId, String gameData, RequestCallback<WFGame> callback) {
        super(context, callback);
        this.opponentId = opponentId;
        this.gameData = gameData;
    }

    @Override
    protected TaskParameters createParameters() {
        Map<String, String> params = new HashMap<String, String>();
        if (opponentId > 0) {
            params.put("opponent_id", String.valueOf(opponentId));
        }
        if (creationType != null) {
            params.put("create_type", creationType.getZTrackString());
        }
        return new ServerRequestSpec(this, "POST", "games", params, ResponseFormat.JSON)
                .withBody(ServiceLocator.getResourceManager().serializeGameData(gameData), ResponseFormat.JSON);
    }

    @Override
    protected WFGame parseJsonObject(JsonObject object) {
        return ServiceLocator.getResourceManager().parseGame(object, user != null ? user.getUserId() : -1L);
    }

    @Override
    protected ErrorCode toErrorCode(int statusCode) {
        switch (statusCode) {
        case 400:
        case 404:
            return ErrorCode.InvalidOpponent;
        case 409:
            return ErrorCode.TooManyGames;
        default:
            return super.toErrorCode(statusCode);
        }
    }
}
