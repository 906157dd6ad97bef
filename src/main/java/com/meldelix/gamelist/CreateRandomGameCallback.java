package com.meldelix.gamelist;

import android.content.Context;

import com.meldelix.wfframework.datamodel.WFGame;

/**
 * Answer to creating a random game; the game may come back still matchmaking. Handled as
 * CreateOpponentGameCallback handles its answer.
 */
class CreateRandomGameCallback extends CreateOpponentGameCallback {

    CreateRandomGameCallback(GameManager2 owner, Context context, ResultCallback<WFGame> callback) {
        super(owner, context, callback);
    }
}
