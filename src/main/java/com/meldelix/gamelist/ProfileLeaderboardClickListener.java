/*
 * On a tap, if the profile fragment has a host, queues two counts, a profile click and a
 * leaderboard launch with subcategory "score_thisweek", then has the host open the leaderboard;
 * otherwise nothing happens.
 */
package com.meldelix.gamelist;

import android.view.View;

import com.meldelix.rwf.ui.profile.RWFProfileFragment;

public class ProfileLeaderboardClickListener implements View.OnClickListener {
	final RWFProfileFragment fragment;
	
	public ProfileLeaderboardClickListener(RWFProfileFragment _fragment) {
		fragment = _fragment;
	}
	
	@Override
	public void onClick(View v) {
		if(fragment.getHost() != null) {
			Analytics.getTracker().trackCount("flows", "profile", "click", "leaderboard", null, "1", null);
			Analytics.getTracker().trackCountWithGenus("flows", "leaderboard", "launch", null, null, "score_thisweek", "1", null, false);
			fragment.getHost().openLeaderboard(fragment);
		}
	}
}
