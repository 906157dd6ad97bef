package com.meldelix.gamelist;

/**
 * Posted when the current user's coin balance changes, before the new balance is stored.
 */
public class CoinChangedEvent {

    private final long oldCoins;

    private final long newCoins;

    public CoinChangedEvent(long oldCoins, long newCoins) {
        this.oldCoins = oldCoins;
        this.newCoins = newCoins;
    }

    public long getNewCoins() {
        return newCoins;
    }
}
