/*
 * On a tap, if the profile fragment has a host, queues a "flows"/"options" open count and then has
 * the host open the options; otherwise it does nothing.
 */
package com.meldelix.gamelist;

import android.view.View;

import com.meldelix.rwf.ui.profile.RWFProfileFragment;

public class ProfileOptionsClickListener implements View.OnClickListener {
	final RWFProfileFragment fragment;
	
	public ProfileOptionsClickListener(RWFProfileFragment _fragment) {
		fragment = _fragment;
	}
	
	@Override
	public void onClick(View v) {
		if(fragment.getHost() != null) {
			Analytics.getTracker().trackCount("flows", "options", "open", null, null, "1", null);
			fragment.getHost().openOptions(fragment);
		}
	}
}
