/*
 * Receives a batch of leaderboard results, stores the first board's reset date with the friend
 * manager, and posts LeaderboardRefreshTask to the UI thread to redraw the list.
 */
package com.meldelix.gamelist;

import android.app.Activity;

import com.meldelix.wfframework.datamodel.WFLeaderboardBatchResult;
import com.meldelix.wfframework.datamodel.WFLeaderboardResult;
import com.meldelix.wfframework.ui.gamelist.GameListFragment;

public class LeaderboardResultCallback implements ResultCallback<WFLeaderboardBatchResult> {

    public LeaderboardResultCallback(GameListFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * The batch of the week's boards.
     */
    @Override
    public void onComplete(WFLeaderboardBatchResult batchResult) {
        handleLeaderboardResult(batchResult);
    }

    public void onError(ServiceErrorCode error, String message) {
    }

    public void handleLeaderboardResult(WFLeaderboardBatchResult batchresult) {
        Activity activity = fragment.getActivity();
        // When the fragment is detached, nothing is stored and no redraw is posted.
        if (activity != null) {
            // Only the first result's reset date is used; a null or empty batch skips the store,
            // but the redraw is still posted.
            if (batchresult != null && batchresult.getLeaderboardResults() != null && batchresult.getLeaderboardResults().size() > 0)
                ServiceLocator.getFriendManager().setLeaderboardResetDate(batchresult.getLeaderboardResults().get(0).getResetDate());
            activity.runOnUiThread(new LeaderboardRefreshTask(this));
        }
    }

    final GameListFragment fragment;
}
