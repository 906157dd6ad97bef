/*
 * Receives a user lookup for the leaderboard and, on success, shows the fragment's start-game
 * prompt for that user.
 */
package com.meldelix.gamelist;

import com.meldelix.rwf.ui.leaderboard.LeaderboardFragment;
import com.meldelix.wfframework.datamodel.WFUser;

public class LeaderboardUserCallback
    implements ResultCallback
{
    final LeaderboardFragment fragment;

    public LeaderboardUserCallback(LeaderboardFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onComplete(Object result)
    {
        handleUser((WFUser) result);
    }

    public void handleUser(WFUser user)
    {
        LeaderboardFragment.showStartGamePrompt(fragment, user);
    }

    /**
     * Errors are ignored, so no prompt appears when the lookup fails.
     */
    @Override
    public void onError(ServiceErrorCode error, String message)
    {
    }
}
