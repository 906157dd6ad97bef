/*
 * On a tap, if the profile fragment has a host, queues a "flows"/"account_settings" open count and
 * then has the host open account settings; otherwise the tap does nothing.
 */
package com.meldelix.gamelist;

import android.view.View;

import com.meldelix.rwf.ui.profile.RWFProfileFragment;

public class ProfileAccountSettingsClickListener implements View.OnClickListener {
	final RWFProfileFragment fragment;
	
	public ProfileAccountSettingsClickListener(RWFProfileFragment _fragment) {
		fragment = _fragment;
	}
	
	@Override
	public void onClick(View v) {
		if(fragment.getHost() != null) {
			Analytics.getTracker().trackCount("flows", "account_settings", "open", null, null, "1", null);
			fragment.getHost().openAccountSettings(fragment);
		}
	}

}
