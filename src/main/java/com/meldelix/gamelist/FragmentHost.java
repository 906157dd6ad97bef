/*
 * Contract for the container of a LeaderboardFragment: showing fragments, the loading indicator
 * and readiness notifications.
 */
package com.meldelix.gamelist;

import com.meldelix.rwf.ui.leaderboard.LeaderboardFragment;

public interface FragmentHost extends BaseCallback
{
    void showFragment(LeaderboardFragment fragment);
    
    void setLoading(boolean loading);

    void onFragmentReady(LeaderboardFragment fragment);
}
