/*
 * Posted by LeaderboardResultCallback2 when a leaderboard request fails; it clears the host's
 * loading state if the fragment still has a host.
 */
package com.meldelix.gamelist;

class ErrorUiRunnable implements Runnable
{
    final LeaderboardResultCallback2 listener;

    ErrorUiRunnable(LeaderboardResultCallback2 listener)
    {
        this.listener = listener;
    }

    @Override
    public void run()
    {
        final FragmentHost host = listener.fragment.getHost();
        if(host != null)
        {
            host.setLoading(false);
        }
    }

}
