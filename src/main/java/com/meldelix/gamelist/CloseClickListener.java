/*
 * Handles a click by sending a click_close event under the flows category to the analytics
 * tracker, then asking the given fragment to close its modal.
 */
package com.meldelix.gamelist;

import android.view.View;

import com.meldelix.wfframework.ui.user.UserLapsedFragment;

public class CloseClickListener implements View.OnClickListener
{
	final UserLapsedFragment fragment;

	public CloseClickListener(UserLapsedFragment fragment)
	{
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(View arg0)
	{
		// Track the click and close the fragment
		Analytics.getTracker().trackEvent("flows", "react_modal_2", "click_close", null, null, null, null);
		fragment.closeModal();
	}
}
