/*
 * Posted by LeaderboardBatchCallback when a batch request fails; it clears the host's loading
 * state, and does nothing when no host is attached.
 */
package com.meldelix.gamelist;

class BatchErrorRunnable implements Runnable
{
    final LeaderboardBatchCallback owner;

    BatchErrorRunnable(LeaderboardBatchCallback owner)
    {
        this.owner = owner;
    }

    @Override
    public void run()
    {
        FragmentHost host = owner.fragment.getHost();
        if (host != null)
        {
            host.setLoading(false);
        }
    }
}
