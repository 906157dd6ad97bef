package com.meldelix.gamelist;

import android.content.Context;

import com.meldelix.wfframework.datamodel.WFGame;

/**
 * Answer to creating a game against a Facebook or suggested friend. Handled as
 * CreateOpponentGameCallback handles its answer.
 */
class CreateUserGameCallback extends CreateOpponentGameCallback {

    CreateUserGameCallback(GameManager2 owner, Context context, ResultCallback<WFGame> callback) {
        super(owner, context, callback);
    }
}
