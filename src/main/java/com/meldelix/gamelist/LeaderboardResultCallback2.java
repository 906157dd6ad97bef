/*
 * Receives a single leaderboard result and posts UI work through ThreadManager: SuccessUiRunnable
 * on success, ErrorUiRunnable on failure.
 */
package com.meldelix.gamelist;

import com.meldelix.rwf.ui.leaderboard.LeaderboardFragment;
import com.meldelix.wfframework.datamodel.WFLeaderboardResult;

public class LeaderboardResultCallback2
    implements ResultCallback
{

    final LeaderboardFragment fragment;

    public LeaderboardResultCallback2(LeaderboardFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onComplete(Object result)
    {
        handleResult((WFLeaderboardResult) result);
    }

    @Override
    public void onError(ServiceErrorCode error, String message)
    {
        ThreadManager.runOnUiThread(new ErrorUiRunnable(this));
    }

    public void handleResult(WFLeaderboardResult result)
    {
        // The result object is not read here; SuccessUiRunnable refreshes from the fragment's own
        // state.
        ThreadManager.runOnUiThread(new SuccessUiRunnable(this));
    }
}
