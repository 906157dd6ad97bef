/*
 * Refreshes the interval preference's summary and enabled state through OptionsPresenter whenever
 * a new interval, given as a string of milliseconds, is chosen. Returning true lets the change be
 * saved.
 */
package com.meldelix.rwf;

import android.preference.Preference;

class NotificationIntervalChangeListener implements Preference.OnPreferenceChangeListener
{
	NotificationIntervalChangeListener(OptionsPresenter presenter, Preference notificationIntervalPreference)
	{
		this.presenter = presenter;
		intervalPref = notificationIntervalPreference;
	}

	final OptionsPresenter presenter;
	final Preference intervalPref;

	public boolean onPreferenceChange(Preference preference, Object newValue)
	{
		String durationMsec = (String)newValue;
		presenter.updateNotificationInterval(intervalPref, durationMsec);
		return true;
	}
}
