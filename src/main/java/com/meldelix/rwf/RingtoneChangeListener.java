/*
 * Updates the ringtone preference's summary through OptionsPresenter whenever a new ringtone URI
 * string is picked, and returns true so the choice is saved.
 */
package com.meldelix.rwf;

import android.preference.Preference;

class RingtoneChangeListener implements Preference.OnPreferenceChangeListener
{
	RingtoneChangeListener(OptionsPresenter presenter, Preference ringtonePreference)
	{
		this.presenter = presenter;
		ringtonePref = ringtonePreference;
	}

	final OptionsPresenter presenter;
	final Preference ringtonePref;

	public boolean onPreferenceChange(Preference preference, Object newValue)
	{
		String ringtoneUri = (String)newValue;
		presenter.updateRingtoneSummary(ringtonePref, ringtoneUri);
		return true;
	}
}
