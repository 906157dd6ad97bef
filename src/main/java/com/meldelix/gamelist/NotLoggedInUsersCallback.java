package com.meldelix.gamelist;

/**
 * Reports on the UI thread that a game with contacts could not be created for want of a current user.
 */
class NotLoggedInUsersCallback implements Runnable {

    final GameManager2 owner;
    final ResultCallback callback;

    NotLoggedInUsersCallback(GameManager2 owner, ResultCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void run() {
        if (callback != null) callback.onError(ServiceErrorCode.UnknownServerFailure, "A current user is required");
    }
}
