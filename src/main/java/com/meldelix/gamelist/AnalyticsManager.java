package com.meldelix.gamelist;

import android.content.Context;

/**
 * What the player has been through of the first-time experience
 * (ServiceLocator.getAnalyticsManager(), getSessionManager()). The first-time experience is the
 * pre-game tutorial (FTUE 0): the tutorial screen sets its flag in the game's preferences when the
 * player starts the first run.
 */
public class AnalyticsManager {

    /** The pre-game tutorial, the game's only first-time experience. */
    public static final int PRE_GAME_FTUE = 0;

    private static final AnalyticsManager INSTANCE = new AnalyticsManager();

    private final State state = new State(this);

    public static AnalyticsManager getInstance() {
        return INSTANCE;
    }

    /**
     * True when the player has seen the first-time experience of that number; there is only the
     * pre-game tutorial.
     */
    public boolean hasShownFtue(Context context, int ftue) {
        return ftue == PRE_GAME_FTUE && ServiceLocator.getInstance().getPreferences().hasShownGameFtue();
    }

    public State getState() {
        return state;
    }

    /**
     * The player's state: ready once the pre-game tutorial was seen; until then the game list
     * sends the player to it.
     */
    public static class State {
        final AnalyticsManager manager;

        State(AnalyticsManager manager) {
            this.manager = manager;
        }

        public boolean isReady() {
            return manager.hasShownFtue(AppContext.getInstance(), PRE_GAME_FTUE);
        }
    }
}
