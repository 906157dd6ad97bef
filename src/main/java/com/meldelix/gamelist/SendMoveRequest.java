/*
 * Sends one move and returns the resulting WFMove, read from the "move" member of the JSON reply.
 * The constructor keeps the caller's parameter map, or a new one for null, and adds
 * platform=android to it. A 412 reply is reported as InvalidMove.
 */
package com.meldelix.gamelist;

import android.content.Context;

import com.google.repack.json.JsonObject;
import com.meldelix.wfframework.datamodel.WFMove;

import java.util.HashMap;
import java.util.Map;

public class SendMoveRequest extends ApiRequest {

    final int startRow;
    final int startColumn;
    final int endRow;
    final int endColumn;
    final int pieceType;
    final String moveData;
    final long gameId;
    final int points;
    final int turnNumber;
    final int moveFlags;
    /**
     * Not final, and possibly the caller's own map object, which buildUrl adds to when the URL is
     * built.
     */
    Map<String, String> params;

    public SendMoveRequest(Context context, int startRow, int startColumn, int endRow, int endColumn,
            int pieceType, String moveData, long gameId, int points, int turnNumber, int moveFlags, Map<String, String> params,
            RequestCallback<WFMove> callback) {
        super(context, callback);

        this.startRow = startRow;
        this.startColumn = startColumn;
        this.endRow = endRow;
        this.endColumn = endColumn;
        this.pieceType = pieceType;
        this.moveData = moveData;
        this.gameId = gameId;
        this.points = points;
        this.turnNumber = turnNumber;
        this.moveFlags = moveFlags;
        this.params = params;

        if (this.params == null)
            this.params = new HashMap<String, String>();
        // When a map was passed, this writes into the caller's map too, replacing any existing
        // platform entry.
        this.params.put("platform", "android");
    }

    @Override
    protected TaskParameters createParameters() {
        return new SendMoveConnection(this);
    }

    @Override
    protected Object parseJsonObject(JsonObject jsonObject) {
        return parseMove(jsonObject);
    }

    protected WFMove parseMove(JsonObject jsonObject) {
        // The move sits in a nested "move" object, not at the top level of the reply.
        return ServiceLocator.getResourceManager().parseMove(GsonProvider.getJsonObject(jsonObject, "move"));
    }

    @Override
    protected ErrorCode toErrorCode(int statusCode) {
        ErrorCode errorCode;
        switch (statusCode) {
        case 412:
            errorCode = ErrorCode.InvalidMove;
            break;
        default:
            errorCode = super.toErrorCode(statusCode);
            break;
        }
        return errorCode;
    }
}
