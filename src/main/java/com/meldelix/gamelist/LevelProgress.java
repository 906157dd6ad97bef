/*
 * Holds a fixed xp total and level pair, together with the PlayerProgress that produced it.
 */
package com.meldelix.gamelist;

public class LevelProgress {
    final PlayerProgress owner;

    public final long xp;
    public final long level;

    public LevelProgress(PlayerProgress owner, long xp, long level) {
        this.owner = owner;

        this.xp = xp;
        this.level = level;
    }
}
