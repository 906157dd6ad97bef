/*
 * On a tap, if the profile fragment has a host, queues an achievements view count with
 * "profile_page" as subcategory, where the empty strings are still sent, then opens achievements.
 */
package com.meldelix.gamelist;

import android.view.View;

import com.meldelix.rwf.ui.profile.RWFProfileFragment;

public class ProfileAchievementsClickListener implements View.OnClickListener {
	final RWFProfileFragment fragment;
	
	public ProfileAchievementsClickListener(RWFProfileFragment _fragment) {
		fragment = _fragment;
	}
	
	@Override
	public void onClick(View v) {
		if(fragment.getHost() != null) {
			Analytics.getTracker().trackCountWithGenus("flows", "achievements", "view", "", "", "profile_page", "1", "", false);
			fragment.getHost().openAchievements(fragment);
		}
	}
}
