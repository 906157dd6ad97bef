/*
 * Finishes the publish-permission request started by FacebookPostingChangeListener. It checks that
 * listener's box only on success, and unchecks it on cancel or failure.
 */
package com.meldelix.rwf;

import com.meldelix.gamelist.SessionCallback;

class FacebookPermissionCallback implements SessionCallback
{
	FacebookPermissionCallback(FacebookPostingChangeListener cogsPreferenceListener)
	{
		this.listener = cogsPreferenceListener;
	}

	final FacebookPostingChangeListener listener;

	public void onSuccess()
	{
		listener.facebookPref.setChecked(true);
	}

	public void onCancel()
	{
		listener.facebookPref.setChecked(false);
	}

	public void onFailure()
	{
		listener.facebookPref.setChecked(false);
	}
}
