/*
 * Posted by LeaderboardBatchCallback after a usable batch result arrives; if the fragment still
 * has a host, it refreshes the displayed results and then clears the host's loading state.
 */
package com.meldelix.gamelist;

import com.meldelix.rwf.ui.leaderboard.LeaderboardFragment;

class BatchSuccessRunnable implements Runnable
{
    final LeaderboardBatchCallback owner;

    BatchSuccessRunnable(LeaderboardBatchCallback owner)
    {
        this.owner = owner;
    }

    @Override
    public void run()
    {
        if (owner.fragment.getHost() != null)
        {
            LeaderboardFragment.refreshResults(owner.fragment);
            owner.fragment.getHost().setLoading(false);
        }
    }

}
