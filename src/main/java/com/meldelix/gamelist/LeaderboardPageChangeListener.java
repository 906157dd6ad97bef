/*
 * Reacts to leaderboard page swipes: the selected page sets the fragment's sort field and the
 * choice is logged. In global mode the leaderboard is then reloaded for the current time frame.
 */
package com.meldelix.gamelist;

import android.support.v4.view.ViewPager.OnPageChangeListener;

import com.meldelix.rwf.ui.leaderboard.LeaderboardFragment;

public class LeaderboardPageChangeListener implements OnPageChangeListener
{
	final LeaderboardFragment fragment;

	public LeaderboardPageChangeListener(LeaderboardFragment fragment)
	{
		this.fragment = fragment;
	}
	
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {
    }

    @Override
    public void onPageSelected(int position)
    {
        // Pages 0, 1 and 2 sort by "score", "distance" and "stars". Any other position keeps the
        // previous sort field, which is then logged again.
        switch (position) {
        case 0:
            LeaderboardFragment.setSortField(fragment, "score");
            break;
        case 1:
            LeaderboardFragment.setSortField(fragment, "distance");
            break;
        case 2:
            LeaderboardFragment.setSortField(fragment, "stars");
            break;
        default:
            break;
        }
        
        Analytics.getTracker().trackEvent("flows", "leaderboard", "click", LeaderboardFragment.getSortField(fragment), null, null, "1", null, false);
       
        // Outside global mode no reload is made here.
        if (LeaderboardFragment.isGlobalMode(fragment))
        {
        	fragment.loadLeaderboard(LeaderboardFragment.getTimeFrame(fragment), true, true);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state)
    {
    }

}
