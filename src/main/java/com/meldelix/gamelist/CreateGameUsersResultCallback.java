package com.meldelix.gamelist;

import android.content.Context;

import com.meldelix.wfframework.datamodel.WFGame.WFGameCreationType;
import com.meldelix.wfframework.datamodel.WFUser;

import java.util.List;

/**
 * Answer to looking up the players who have a contact's email addresses or phone numbers. The
 * game is then created against the first of them, and uiCallback takes the answer. When none plays
 * the caller gets UserNotFound (the contact may then be invited).
 */
class CreateGameUsersResultCallback extends BaseResponseHandler<List<WFUser>, Void> {

    final GameManager2 owner;
    final CreateGameUsersCallback uiCallback;

    CreateGameUsersResultCallback(GameManager2 owner, Context context, ResultCallback callback, CreateGameUsersCallback uiCallback) {
        super(context, callback);
        this.owner = owner;
        this.uiCallback = uiCallback;
    }

    @Override
    public void onCallbackResult(int requestId, List<WFUser> users) {
        WFUser opponent = users != null && !users.isEmpty() ? users.get(0) : null;
        if (opponent == null) {
            if (callback != null) callback.onError(ServiceErrorCode.UserNotFound, "No player has this contact");
            return;
        }
        ServiceLocator.getUserManager().addUser(opponent);
        ServiceLocator.getConfigManager().createGame(context, opponent.getUserId(), owner.getOpponentParam(opponent.getUserId()),
                owner.resolveCreationType(WFGameCreationType.UserName), uiCallback, ThreadMode.BackgroundThreadCallbackToUI);
    }
}
