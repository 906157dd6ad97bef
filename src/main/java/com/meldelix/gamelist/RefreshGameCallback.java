/*
 * Stores the parts of a sync result that concern one game, then answers the caller with that game
 * as read back from the owner's store. Games and moves are filtered to the requested id, the moves
 * are sorted before processing, and chat messages are inserted as they arrive without filtering.
 * All of this storing happens even when there is no callback.
 */
package com.meldelix.gamelist;

import android.content.Context;

import com.meldelix.wfframework.datamodel.WFGame;
import com.meldelix.wfframework.datamodel.WFMove;
import com.meldelix.wfframework.datamodel.WFRemoteServiceSyncResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Answer to loading one game anew from the remote service: the game, all its moves (the stored
 * ones were deleted before the request) and its chat messages are stored, and the caller gets the
 * stored game.
 */
class RefreshGameCallback extends BaseResponseHandler<WFRemoteServiceSyncResult, Void> {

    final GameManager2 owner;
    final long gameId;

    RefreshGameCallback(GameManager2 owner, Context context, ResultCallback<WFGame> callback, long gameId) {
        super(context, callback);
        this.owner = owner;
        this.gameId = gameId;
    }

    @Override
    public void onCallbackResult(int requestId, WFRemoteServiceSyncResult result) {
        if (result != null && result.getGames() != null) {
            for (WFGame game : result.getGames()) {
                if (game != null && game.getGameId() == gameId) {
                    owner.saveGame(game);
                }
            }
        }
        if (result != null && result.getMoves() != null) {
            List<WFMove> moves = new ArrayList<WFMove>();
            for (WFMove move : result.getMoves()) {
                if (move != null && move.getGameId() == gameId) {
                    moves.add(move);
                }
            }
            // Sorting hands the moves on in move-index order, so a result that lists move 3 before
            // move 2 is processed as 2, then 3.
            Collections.sort(moves, WFMove.GAME_ID_THEN_MOVE_INDEX_ASCENDING_COMPARATOR);
            owner.processMoves(moves, false);
        }
        if (result != null && result.getChatMessages() != null) {
            owner.messageStore.insertMessages(result.getChatMessages());
        }

        // The game is read back instead of taken from the result. A null result, or one without
        // this game, still completes when the game is already stored, and the error goes out only
        // when nothing is stored.
        WFGame game = owner.getGame(gameId);
        if (callback == null) {
            return;
        }
        if (game != null) {
            callback.onComplete(game);
        } else {
            callback.onError(ServiceErrorCode.UnexpectedFailure, "The server sent no game");
        }
    }
}
