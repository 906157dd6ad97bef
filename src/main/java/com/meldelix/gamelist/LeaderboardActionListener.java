package com.meldelix.gamelist;

/**
 * A screen that takes leaderboard actions (a challenge, a rank refresh) says here which of them
 * it handles.
 */
public interface LeaderboardActionListener extends BaseCallback {

    /**
     * @param eventType the kind of action
     * @param eventId the id of the entry or game it concerns
     * @return true when this screen handles it
     */
    boolean acceptsEvent(int eventType, long eventId);
}
