/*
 * Wraps RWFProfileFragment.refreshAchievementsSection for one profile fragment so the refresh can
 * be posted as a Runnable.
 */
package com.meldelix.gamelist;

import com.meldelix.rwf.ui.profile.RWFProfileFragment;

public class ProfileRefreshRunnable implements Runnable
{
    final RWFProfileFragment fragment;

    public ProfileRefreshRunnable(RWFProfileFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void run()
    {
        RWFProfileFragment.refreshAchievementsSection(fragment);
    }
}
