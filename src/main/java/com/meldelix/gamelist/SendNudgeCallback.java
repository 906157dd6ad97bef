package com.meldelix.gamelist;

import android.content.Context;

import com.meldelix.wfframework.datamodel.WFGame;

import java.util.Date;

/**
 * Answer to sending a nudge. A sent nudge is stamped on the game, so the game is not offered for
 * another nudge (GameManager2.isActive) until the next state change.
 */
class SendNudgeCallback extends BaseResponseHandler<Void, Void> {

    final GameManager2 owner;
    final WFGame game;

    SendNudgeCallback(GameManager2 owner, Context context, ResultCallback<Void> callback, WFGame game) {
        super(context, callback);
        this.owner = owner;
        this.game = game;
    }

    @Override
    public void onCallbackResult(int requestId, Void result) {
        game.setNudgeTimestamp(new Date());
        owner.saveGame(game);
        if (callback != null) callback.onComplete(null);
    }
}
