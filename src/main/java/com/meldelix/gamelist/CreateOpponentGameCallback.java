package com.meldelix.gamelist;

import android.content.Context;

import com.meldelix.wfframework.datamodel.WFGame;

/**
 * Answer to creating a game against a chosen opponent (or a rematch). The new game is cached and stored
 * (GameManager2.onGameCreated) before the caller hears of it; a failure goes to the caller as is.
 */
class CreateOpponentGameCallback extends BaseResponseHandler<WFGame, Void> {

    final GameManager2 owner;

    CreateOpponentGameCallback(GameManager2 owner, Context context, ResultCallback<WFGame> callback) {
        super(context, callback);
        this.owner = owner;
    }

    @Override
    public void onCallbackResult(int requestId, WFGame game) {
        onGameCreated(game);
    }

    public void onGameCreated(WFGame game) {
        if (game == null) {
            if (callback != null) callback.onError(ServiceErrorCode.UnexpectedFailure, "The server sent no game");
            return;
        }
        owner.onGameCreated(game);
        if (callback != null) callback.onComplete(game);
    }
}
