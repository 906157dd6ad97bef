package com.meldelix.gamelist;

import android.content.Context;

import com.meldelix.wfframework.datamodel.WFGame;

/**
 * Answer to creating a pass and play game on the server. Handled as CreateOpponentGameCallback
 * handles its answer.
 */
class CreatePassAndPlayCallback extends CreateOpponentGameCallback {

    CreatePassAndPlayCallback(GameManager2 owner, Context context, ResultCallback<WFGame> callback) {
        super(owner, context, callback);
    }
}
