/*
 * Receives the response to the friends request made by AdManager.fetchAppFriends. An error clears
 * the manager's loadingFriends flag and reports failure; a good response goes to ParseFriendsTask,
 * which reads this callback's fields to finish the chain.
 */
package com.meldelix.gamelist;

import android.content.Context;

import com.facebook.Request;
import com.facebook.Response;

class FetchFriendsCallback implements Request.Callback {

    final AdManager manager;

    final CompletionListener listener;

    final AdConfig user;

    final Context context;

    FetchFriendsCallback(AdManager adManager, CompletionListener listener2, AdConfig user,
                         Context ctx) {
        this.manager = adManager;
        this.listener = listener2;
        this.user = user;
        this.context = ctx;
    }

    @Override
    public void onCompleted(Response response) {
        if (response.getError() != null) {
            manager.loadingFriends = false;

            if (listener != null) {
                listener.onFailure();
            }
        }
        else {
            // loadingFriends stays true until ParseFriendsTask completes.
            new ParseFriendsTask(this, response).execute();
        }
    }

}
