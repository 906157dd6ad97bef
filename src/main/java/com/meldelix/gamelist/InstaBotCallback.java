package com.meldelix.gamelist;

import android.content.Context;

import com.meldelix.wfframework.datamodel.WFGame;

/**
 * Answer to creating a game against the instant bot. Handled as CreateOpponentGameCallback handles
 * its answer.
 */
class InstaBotCallback extends CreateOpponentGameCallback {

    InstaBotCallback(GameManager2 owner, Context context, ResultCallback<WFGame> callback) {
        super(owner, context, callback);
    }
}
