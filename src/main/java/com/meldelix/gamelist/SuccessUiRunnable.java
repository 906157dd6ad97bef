/*
 * Posted by LeaderboardResultCallback2 after a leaderboard result arrives. If the fragment still
 * has a host, it refreshes the displayed results and then clears the loading state.
 */
package com.meldelix.gamelist;

import com.meldelix.rwf.ui.leaderboard.LeaderboardFragment;

class SuccessUiRunnable implements Runnable
{
    final LeaderboardResultCallback2 listener;

    SuccessUiRunnable(LeaderboardResultCallback2 listener)
    {
        this.listener = listener;
    }

    @Override
    public void run()
    {
        FragmentHost host = listener.fragment.getHost();
        if (host != null)
        {
            LeaderboardFragment.refreshResults(listener.fragment);
            host.setLoading(false);
        }
    }

}
