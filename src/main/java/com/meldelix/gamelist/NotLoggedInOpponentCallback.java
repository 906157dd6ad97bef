package com.meldelix.gamelist;

/**
 * Reports on the UI thread that a game against an opponent could not be created: there is no
 * current user, or the opponent is the current user.
 */
class NotLoggedInOpponentCallback implements Runnable {

    final GameManager2 owner;
    final ResultCallback callback;

    NotLoggedInOpponentCallback(GameManager2 owner, ResultCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void run() {
        if (callback == null) {
            return;
        }
        if (owner.hasCurrentUser()) {
            callback.onError(ServiceErrorCode.InvalidOpponent, "A game against yourself cannot be created");
        } else {
            callback.onError(ServiceErrorCode.UnknownServerFailure, "A current user is required");
        }
    }
}
