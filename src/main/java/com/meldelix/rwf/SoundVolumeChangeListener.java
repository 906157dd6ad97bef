/*
 * Passes a new sound-effects volume to OptionsPresenter, which divides it by 100 for the sound
 * service; returning true lets the preference keep the value.
 */
package com.meldelix.rwf;

import android.preference.Preference;

class SoundVolumeChangeListener implements Preference.OnPreferenceChangeListener
{
	SoundVolumeChangeListener(OptionsPresenter presenter)
	{
		this.presenter = presenter;
	}

	final OptionsPresenter presenter;

	public boolean onPreferenceChange(Preference preference, Object newValue)
	{
		int value = (Integer)newValue;
		presenter.onSoundEffectsVolumeChanged(preference, value);
		return true;
	}
}
