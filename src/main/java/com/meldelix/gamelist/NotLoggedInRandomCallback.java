package com.meldelix.gamelist;

/**
 * Reports on the UI thread that a random game could not be created for want of a current user.
 */
class NotLoggedInRandomCallback implements Runnable {

    final GameManager2 owner;
    final ResultCallback callback;

    NotLoggedInRandomCallback(GameManager2 owner, ResultCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void run() {
        if (callback != null) callback.onError(ServiceErrorCode.UnknownServerFailure, "A current user is required");
    }
}
