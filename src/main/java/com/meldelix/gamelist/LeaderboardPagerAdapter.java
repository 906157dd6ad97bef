/*
 * Supplies one LeaderboardListFragment page per Metric constant; page i shows Metric.forValue(i)
 * for the fragment's current time frame and global mode, taken from the fragment's leaderboard
 * cache. A position-to-fragment map is kept in step with the pager so getFragment can reach a live
 * page. It is filled in getItem and instantiateItem and cleared in both destroyItem overloads.
 */
package com.meldelix.gamelist;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.meldelix.rwf.ui.leaderboard.LeaderboardFragment;
import com.meldelix.rwf.ui.leaderboard.LeaderboardListFragment;

import java.util.HashMap;
import java.util.Map;

public class LeaderboardPagerAdapter extends FragmentPagerAdapter implements TabTitleProvider
{
    final LeaderboardFragment fragment;
    /**
     * Holds only the pages currently attached; getFragment returns null for any other position.
     */
    private final Map<Integer, LeaderboardListFragment> fragmentCache = new HashMap<Integer, LeaderboardListFragment>();
    
    public LeaderboardPagerAdapter(LeaderboardFragment fragment, FragmentManager fm)
    {
        super(fm);
        this.fragment = fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) 
    {
      return getTabTitle(position);
    }

    @Override
    public Fragment getItem(int i)
    {
    	LeaderboardListFragment frag = new LeaderboardListFragment();
    	frag.setListener(fragment);
        frag.setResult(LeaderboardFragment.getLeaderboardCache(fragment).getResult(
                LeaderboardFragment.getTimeFrame(fragment), Metric.forValue(i), LeaderboardFragment.isGlobalMode(fragment)));
    	
    	fragmentCache.put(i, frag);
    	
        return frag;
    }
    
    @Override
    public void destroyItem(View container, int position, Object object)
    {
    	super.destroyItem(container, position, object);
    	fragmentCache.remove(position);
    }
    
    @Override
    public void destroyItem(ViewGroup container, int position, Object object)
    {
    	super.destroyItem(container, position, object);
    	fragmentCache.remove(position);
    }
    
    @Override
    public Object instantiateItem(ViewGroup container, int position)
    {
    	// FragmentPagerAdapter reuses a fragment already held by the FragmentManager and calls
    	// getItem only when none exists. Recording the page here also catches pages restored after
    	// a configuration change.
    	LeaderboardListFragment frag = (LeaderboardListFragment) super.instantiateItem(container, position);
    	
    	fragmentCache.put(position, frag);
    	
    	return frag;
    }
    
    public LeaderboardListFragment getFragment(int index)
    {
    	return fragmentCache.get(index);
    }

    public String getTabTitle(int position) 
    {
      return Metric.forValue(position).mDisplayString;
    }    

    @Override
    public int getCount()
    {
        return Metric.values().length;
    }

    /**
     * The tab label resource comes from the Metric, and every tab uses TabSide.LEFT.
     */
    @Override
    public TabInfo getTabInfo(int index)
    {
        return new TabInfo(Metric.forValue(index).mResourceId, TabSide.LEFT);
    }

}
