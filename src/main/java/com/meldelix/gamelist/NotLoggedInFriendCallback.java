package com.meldelix.gamelist;

/**
 * Reports on the UI thread that a game against a friend could not be created for want of a current user.
 */
class NotLoggedInFriendCallback implements Runnable {

    final GameManager2 owner;
    final ResultCallback callback;

    NotLoggedInFriendCallback(GameManager2 owner, ResultCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void run() {
        if (callback != null) callback.onError(ServiceErrorCode.UnknownServerFailure, "A current user is required");
    }
}
