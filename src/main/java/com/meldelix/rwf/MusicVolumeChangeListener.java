/*
 * Passes a new music volume from its preference to OptionsPresenter, which divides it by 100 for
 * the sound service; returning true lets the preference keep the value.
 */
package com.meldelix.rwf;

import android.preference.Preference;

class MusicVolumeChangeListener implements Preference.OnPreferenceChangeListener
{
	MusicVolumeChangeListener(OptionsPresenter presenter)
	{
		this.presenter = presenter;
	}

	final OptionsPresenter presenter;

	public boolean onPreferenceChange(Preference preference, Object newValue)
	{
		int value = (Integer)newValue;
		presenter.onMusicVolumeChanged(preference, value);
		return true;
	}
}
