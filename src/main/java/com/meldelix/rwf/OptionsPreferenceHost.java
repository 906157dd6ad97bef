/*
 * What OptionsPresenter needs from a preference screen: loading preference XML, the preference
 * manager, and lookup by key.
 */
package com.meldelix.rwf;

import android.preference.Preference;
import android.preference.PreferenceManager;

public interface OptionsPreferenceHost
{
	public void addPreferencesFromResource(int preferencesResId);

	public PreferenceManager getPreferenceManager();

	public Preference findPreference(CharSequence key);
}
