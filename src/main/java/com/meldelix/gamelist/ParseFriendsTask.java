/*
 * Second parse step of the user fetch: filters the friends response through parseAppFriends, then
 * stores the result as the user's invitees, saves the user data, clears loadingFriends and reports
 * success.
 */
package com.meldelix.gamelist;

import com.facebook.Response;

import java.util.List;

class ParseFriendsTask extends BaseTask<Void, List<Friend>> {
    final FetchFriendsCallback parent;

    final Response response;

    ParseFriendsTask(final FetchFriendsCallback fetchFriendsCallback, final Response response) {
        this.parent = fetchFriendsCallback;
        this.response = response;
    }

    @Override
    protected List<Friend> doInBackground(Void... params) {
        List<Friend> friends = parent.manager.parseAppFriends(response.getGraphObject()
                .getInnerJSONObject());
        return friends;
    }

    @Override
    protected void onPostExecute(List<Friend> friends) {
        // parent.user is the user captured when the request was made; a null list from a failed
        // parse is stored as it is.
        parent.user.setInvitees(friends);
        parent.manager.saveUserData(parent.context);
        parent.manager.loadingFriends = false;

        if (parent.listener != null) {
            parent.listener.onSuccess();
        }
    }
}
