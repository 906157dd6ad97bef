package com.meldelix.gamelist;

import android.content.Context;

import com.meldelix.wfframework.datamodel.WFGame;

/**
 * Answer to creating the game against the player found for a contact (see
 * CreateGameUsersResultCallback). Handled as CreateOpponentGameCallback handles its answer.
 */
class CreateGameUsersCallback extends CreateOpponentGameCallback {

    CreateGameUsersCallback(GameManager2 owner, Context context, ResultCallback<WFGame> callback) {
        super(owner, context, callback);
    }
}
