package com.meldelix.gamelist;

/**
 * Loads a game's session from the local store in the background; on the UI thread it becomes the
 * current session and goes to the callback. A game the store does not hold is reported as
 * CouldntMakeGameCurrent.
 */
class LoadSessionTask extends BaseTask<Void, GameRound> {

    final GameManager2 owner;
    final long gameId;
    final ResultCallback callback;

    LoadSessionTask(GameManager2 owner, long gameId, ResultCallback callback) {
        this.owner = owner;
        this.gameId = gameId;
        this.callback = callback;
    }

    @Override
    protected GameRound doInBackground(Void... params) {
        return owner.loadGameSession(gameId);
    }

    @Override
    protected void onPostExecute(GameRound session) {
        owner.gameLoading = false;
        if (session == null) {
            if (callback != null) callback.onError(ServiceErrorCode.CouldntMakeGameCurrent, "The game could not be loaded");
            return;
        }
        owner.currentSession = session;
        owner.onSessionReady(session);
        // Sticky, so that a game screen opened after the load still gets it (clearSession removes it).
        EventBus.getInstance().postSticky(new GameListInvalidateEvent(true));
        if (callback != null) callback.onComplete(session);
    }
}
