package com.meldelix.gamelist;

/**
 * Posted when the open game's data (its chat or moves) changed on the server.
 */
public class GameUpdateEvent {

    private final long gameId;

    public GameUpdateEvent(long gameId) {
        this.gameId = gameId;
    }

    public long getGameId() {
        return gameId;
    }
}
