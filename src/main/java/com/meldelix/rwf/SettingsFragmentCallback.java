/*
 * Lets a settings fragment report which main entry was chosen (store, options, user account or
 * help), each call passing the fragment itself.
 */
package com.meldelix.rwf;

import com.meldelix.wfframework.ui.settings.SettingsFragment;
import com.meldelix.gamelist.BaseCallback;

public interface SettingsFragmentCallback extends BaseCallback
{
	public void onStoreSelected(SettingsFragment fragment);

	public void onOptionsSelected(SettingsFragment fragment);

	public void onUserAccountSelected(SettingsFragment fragment);

	public void onHelpSelected(SettingsFragment fragment);
}
