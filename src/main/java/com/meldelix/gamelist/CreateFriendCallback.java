package com.meldelix.gamelist;

import android.content.Context;

import com.meldelix.wfframework.datamodel.WFGame;
import com.meldelix.wfframework.datamodel.WFTopFacebookFriend;

import java.util.List;

/**
 * Answer to looking up the user of a Facebook friend that is not cached: the game is then created
 * against that user. A friend who does not play is reported as FacebookUserNotFound.
 */
class CreateFriendCallback extends BaseResponseHandler<List<WFTopFacebookFriend>, Void> {

    final GameManager2 owner;
    final ResultCallback<WFGame> gameCallback;
    final boolean isServerChoice;

    CreateFriendCallback(GameManager2 owner, Context context, ResultCallback<WFGame> callback, ResultCallback<WFGame> gameCallback, boolean isServerChoice) {
        super(context, callback);
        this.owner = owner;
        this.gameCallback = gameCallback;
        this.isServerChoice = isServerChoice;
    }

    @Override
    public void onCallbackResult(int requestId, List<WFTopFacebookFriend> friends) {
        // Only one Facebook id was asked for, so the first answer with a user id is the friend.
        if (friends != null) {
            for (WFTopFacebookFriend friend : friends) {
                if (friend != null && friend.getUserId() != null) {
                    try {
                        owner.createGameWithUser(Long.parseLong(friend.getUserId()), gameCallback, isServerChoice);
                        return;
                    } catch (NumberFormatException e) {
                        // not a user id: look at the next answer
                    }
                }
            }
        }
        if (callback != null) callback.onError(ServiceErrorCode.FacebookUserNotFound, "The friend does not play yet");
    }
}
