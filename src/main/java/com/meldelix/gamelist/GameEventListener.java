package com.meldelix.gamelist;

import com.meldelix.wfframework.datamodel.WFMove;

/**
 * Listener registered with the game manager (addListener / removeListener). Calls may come on any
 * thread; implementers post UI work to the UI thread themselves.
 */
public interface GameEventListener {

    /** A sync with the server has started. */
    void onSyncStarted();

    /** The games and friends of a finished sync. */
    void onGamesFetched(FriendsSnapshot snapshot);

    /** A sync failed. */
    void onFetchError(ServiceErrorCode error, String message);

    /** The stored game list changed. */
    void onGameListUpdated();

    /** A local move is being sent to the server. */
    void onMoveSubmitted(WFMove move);

    /** An offline move was stored locally. */
    void onMoveRecorded(WFMove move);

    /** The server accepted a move. */
    void onMoveSent(WFMove move);

    /** A move of a game changed (a new move from the server, or a stored move updated). */
    void onMoveUpdated(WFMove move);

    /** The server refused a move, or it could not be sent. */
    void onMoveFailed(WFMove move, ServiceErrorCode error, String message);
}
