package com.meldelix.gamelist;

/**
 * Reports on the UI thread that there is no game to rematch: no current user, or the game id is
 * not known.
 */
class RematchNoGameCallback implements Runnable {

    final GameManager2 owner;
    final ResultCallback callback;

    RematchNoGameCallback(GameManager2 owner, ResultCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void run() {
        if (callback != null) callback.onError(ServiceErrorCode.CouldntMakeGameCurrent, "The game to rematch was not found");
    }
}
