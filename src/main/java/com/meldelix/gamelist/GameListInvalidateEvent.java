package com.meldelix.gamelist;

/**
 * Posted when the games shown may have changed. With refresh true the open game itself took new
 * moves and screens showing it refresh in place; with false the game they show is no longer
 * current and they hand back to their host.
 */
public class GameListInvalidateEvent {

    private final boolean refresh;

    public GameListInvalidateEvent(boolean refresh) {
        this.refresh = refresh;
    }

    public boolean shouldRefresh() {
        return refresh;
    }
}
