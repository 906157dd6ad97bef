package com.meldelix.gamelist;

import com.meldelix.wfframework.datamodel.WFUser;

/**
 * A newly created game as the screens that asked for it see it: whom it is against, whether it
 * waits as a deferred round, and whether it is ready to play. The game manager hands it over as
 * the loaded GameRound.
 */
public interface GameCreateResult {

    /** The opponent, or null when none is known yet (matchmaking) or not cached. */
    WFUser getOpponent();

    /** True for a game created as a deferred round. */
    boolean isDeferred();

    /** True when the game has its opponent and is not deferred, so it can be played now. */
    boolean isComplete();
}
