/*
 * Receives a batch leaderboard response for one time frame and posts UI work through
 * ThreadManager: BatchErrorRunnable on failure, BatchSuccessRunnable on a usable result.
 */
package com.meldelix.gamelist;

import com.meldelix.rwf.ui.leaderboard.LeaderboardFragment;
import com.meldelix.wfframework.datamodel.WFLeaderboardBatchResult;

public class LeaderboardBatchCallback
    implements ResultCallback
{
    final LeaderboardFragment fragment;
    final Period timeFrame;

    public LeaderboardBatchCallback(LeaderboardFragment fragment, Period timeFrame)
    {
        this.fragment = fragment;
        this.timeFrame = timeFrame;
    }

    @Override
    public void onComplete(Object result)
    {
        handleBatchResult((WFLeaderboardBatchResult) result);
    }

    @Override
    public void onError(ServiceErrorCode error, String message)
    {
        ThreadManager.runOnUiThread(new BatchErrorRunnable(this));
    }

    public void handleBatchResult(WFLeaderboardBatchResult result)
    {
        // A response is used only if it has results and the fragment still shows the requested
        // time frame. An answer for a period the user has since left is dropped without posting
        // anything.
        if (result != null && result.getLeaderboardResults() != null
                && LeaderboardFragment.getTimeFrame(fragment) == timeFrame)
        {
            ThreadManager.runOnUiThread(new BatchSuccessRunnable(this));
        }
    }

}
