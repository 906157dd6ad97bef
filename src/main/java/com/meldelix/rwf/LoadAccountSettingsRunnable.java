/*
 * Wraps the fragment's static account-settings load in a Runnable, so the load can be handed to
 * anything that runs one.
 */
package com.meldelix.rwf;

import com.meldelix.wfframework.ui.settings.UserAccountSettingsFragment;

public class LoadAccountSettingsRunnable implements Runnable
{
	public LoadAccountSettingsRunnable(UserAccountSettingsFragment fragment)
	{
		this.fragment = fragment;
	}

	final UserAccountSettingsFragment fragment;

	public void run()
	{
		UserAccountSettingsFragment.runLoadAccountSettings(fragment);
	}
}
