package com.meldelix.gamelist;

/**
 * Reports on the UI thread that the user already has as many random games as allowed.
 */
class MaxRandomGamesCallback implements Runnable {

    final GameManager2 owner;
    final ResultCallback callback;

    MaxRandomGamesCallback(GameManager2 owner, ResultCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void run() {
        if (callback != null) callback.onError(ServiceErrorCode.MaxRandomGameSearchesReached, "Too many random games");
    }
}
