package com.meldelix.gamelist;

import android.content.Context;

import com.meldelix.wfframework.datamodel.WFMove;

import java.util.ArrayList;
import java.util.List;

/**
 * Answer to sending a local move. The server's copy of the move replaces the local one in the
 * store and the session, and the listeners hear onMoveSent. A move that could not reach the server
 * is sent again, up to MAX_ATTEMPTS times in all; any other failure ends the submit with
 * onMoveFailed, and a move the server refuses as invalid makes the game load anew from the server.
 */
class SubmitMoveCallback extends BaseResponseHandler<WFMove, Void> {

    static final int MAX_ATTEMPTS = 3;

    final GameManager2 owner;
    final WFMove move;
    final MoveCallback moveCallback;
    final int submitCount;
    final long gameId;

    SubmitMoveCallback(GameManager2 owner, Context context, ResultCallback callback, WFMove move, MoveCallback moveCallback, int submitCount, long gameId) {
        super(context, callback);
        this.owner = owner;
        this.move = move;
        this.moveCallback = moveCallback;
        this.submitCount = submitCount;
        this.gameId = gameId;
    }

    @Override
    public void onCallbackResult(int requestId, WFMove sent) {
        owner.pendingMoves.remove(gameId);
        WFMove confirmed = sent != null ? sent : move;
        List<WFMove> moves = new ArrayList<WFMove>(1);
        moves.add(confirmed);
        owner.processMoves(moves, false);

        synchronized (owner.listeners) {
            for (GameEventListener listener : owner.listeners) {
                listener.onMoveSent(confirmed);
            }
        }
        if (callback != null) callback.onComplete(confirmed);
    }

    @Override
    public void onFailure(int requestId, ErrorCode errorCode, String errorMessage) {
        ServiceErrorCode error = ServiceErrorCode.fromErrorCode(errorCode);
        if ((error == ServiceErrorCode.NoConnection || error == ServiceErrorCode.Timeout) && submitCount + 1 < MAX_ATTEMPTS) {
            owner.sendMoveToServer(gameId, ThreadMode.BackgroundThread, moveCallback, move, submitCount + 1);
            return;
        }
        owner.pendingMoves.remove(gameId);
        synchronized (owner.listeners) {
            for (GameEventListener listener : owner.listeners) {
                listener.onMoveFailed(move, error, errorMessage);
            }
        }
        if (error == ServiceErrorCode.InvalidMove) {
            owner.refreshGame(gameId, null);
        }
        if (callback != null) callback.onError(error, errorMessage);
    }
}
