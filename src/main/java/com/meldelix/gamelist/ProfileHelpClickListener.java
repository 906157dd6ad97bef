/*
 * On a tap, if the profile fragment has a host, queues a "flows"/"help" open count and then has
 * the host open help; otherwise it does nothing.
 */
package com.meldelix.gamelist;

import android.view.View;

import com.meldelix.rwf.ui.profile.RWFProfileFragment;

public class ProfileHelpClickListener implements View.OnClickListener {
	final RWFProfileFragment fragment;
	
	public ProfileHelpClickListener(RWFProfileFragment _fragment) {
		fragment = _fragment;
	}
	
	@Override
	public void onClick(View v) {
		if(fragment.getHost() != null) {
			Analytics.getTracker().trackCount("flows", "help", "open", null, null, "1", null);
			fragment.getHost().openHelp(fragment);
		}
	}
}
