package com.meldelix.gamelist;

/**
 * Reports on the UI thread that a random game is still looking for an opponent, so no other one
 * is started.
 */
class MatchmakingExistsCallback implements Runnable {

    final GameManager2 owner;
    final ResultCallback callback;

    MatchmakingExistsCallback(GameManager2 owner, ResultCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void run() {
        if (callback != null) callback.onError(ServiceErrorCode.RandomGameAlreadyPending, "A random game is already looking for an opponent");
    }
}
