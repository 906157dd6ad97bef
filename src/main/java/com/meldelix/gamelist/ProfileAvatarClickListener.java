/*
 * On a tap, if the profile fragment has a host, has the host open the avatar page first and only
 * then queues the "profile_page" avatar count; without a host, nothing happens.
 */
package com.meldelix.gamelist;

import android.view.View;

import com.meldelix.rwf.ui.profile.RWFProfileFragment;

public class ProfileAvatarClickListener implements View.OnClickListener {
	final RWFProfileFragment fragment;
	
	public ProfileAvatarClickListener(RWFProfileFragment _fragment) {
		fragment = _fragment;
	}
	
	@Override
	public void onClick(View v) {
		if(fragment.getHost() != null) {
			fragment.getHost().openAvatarPage(fragment);
			Analytics.getTracker().trackCountWithGenus("flows", "avatar_page", "open", "", "", "profile_page", "1", "", false);
		}
	}
}
