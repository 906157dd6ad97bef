package com.meldelix.gamelist;

/**
 * Posted when a game has been created from the game create screen.
 */
public class GameCreatedEvent {

    private final boolean created;

    public GameCreatedEvent(boolean created) {
        this.created = created;
    }
}
