/*
 * Sets up the options screen's preferences and keeps their summaries and side effects in step with
 * the user's choices. initModel must come first, pointing the preference manager at the user
 * preferences file. addPreferences then loads the XML and binds each known preference that exists.
 * setActivity must also run before addPreferences for the posting checkbox to get its listener.
 * The small listener classes call back into the protected methods here to apply volume changes and
 * refresh the interval and ringtone summaries.
 */
package com.meldelix.rwf;

import android.app.Activity;
import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.text.TextUtils;

import com.meldelix.wfframework.datamodel.WFUserPreferences;
import com.meldelix.wfframework.ui.common.SeekBarPreference;
import com.meldelix.gamelist.Analytics;
import com.meldelix.gamelist.Layout;
import com.meldelix.gamelist.ServiceLocator;
import com.meldelix.gamelist.StringResourceIds;
import com.meldelix.gamelist.DrawableIds;
import com.meldelix.gamelist.XmlResourceIds;
import com.meldelix.gamelist.PluralsResourceIds;
import com.meldelix.gamelist.AmazonDeviceCheck;

public class OptionsPresenter
{
	public OptionsPresenter(Context appContext, OptionsPreferenceHost preferenceHost)
	{
		// Only the application context is kept, so the presenter does not hold an activity through
		// this field.
		this.appContext = appContext.getApplicationContext();
		this.preferenceHost = preferenceHost;
	}

	protected Activity activity;
	protected final OptionsPreferenceHost preferenceHost;
	protected final Context appContext;
	private boolean initialized = false;

	public void setActivity(Activity activity)
	{
		this.activity = activity;
	}

	public void initModel()
	{
		preferenceHost.getPreferenceManager().setSharedPreferencesName(WFUserPreferences.USER_PREFERENCES_FILE);
		initialized = true;
	}

	public int getLayoutId()
	{
		return Layout.options;
	}

	public void addPreferences()
	{
		// Binding before initModel is refused, because the preference manager would not yet point
		// at the user preferences file.
		if (!initialized)
		{
			throw new IllegalStateException("You must initialize the model before the UI.");
		}

		preferenceHost.addPreferencesFromResource(XmlResourceIds.options_preferences);

		bindPreferences();
	}

	protected void bindPreferences()
	{
		// Each preference is looked up by key and simply skipped when the loaded XML lacks it.
		SeekBarPreference soundPreference = (SeekBarPreference)preferenceHost.findPreference("SoundEffectsVolume");
		if (null != soundPreference)
		{
			soundPreference.setBackgroundId(DrawableIds.menupanel_list_item_first_tab_left);
			soundPreference.setOnPreferenceChangeListener(new SoundVolumeChangeListener(this));
		}

		SeekBarPreference musicPreference = (SeekBarPreference)preferenceHost.findPreference("MusicVolume");
		if (null != musicPreference)
		{
			musicPreference.setBackgroundId(DrawableIds.menupanel_list_item_middle);
			musicPreference.setOnPreferenceChangeListener(new MusicVolumeChangeListener(this));
		}

		Preference notificationIntervalPreference = preferenceHost.findPreference("BackgroundNotificationInterval");
		if (null != notificationIntervalPreference)
		{
			notificationIntervalPreference.setOnPreferenceChangeListener(new NotificationIntervalChangeListener(this, notificationIntervalPreference));

			// The summary is filled from the stored value at bind time, because the change
			// listener only fires on later edits.
			long notificationIntervalMsec = ServiceLocator.getSettingsManager().getUserPreferences().getBackgroundNotificationInterval();
			String durationMsec = Long.toString(notificationIntervalMsec);
			updateNotificationInterval(notificationIntervalPreference, durationMsec);
		}

		Preference ringtonePreference = preferenceHost.findPreference("NotificationRingtoneUri");
		if (null != ringtonePreference)
		{
			ringtonePreference.setOnPreferenceChangeListener(new RingtoneChangeListener(this, ringtonePreference));

			String ringtoneUri = ServiceLocator.getSettingsManager().getUserPreferences().getNotificationRingetoneUri();
			updateRingtoneSummary(ringtonePreference, ringtoneUri);
		}

		CheckBoxPreference facebookCogsPreference = (CheckBoxPreference)preferenceHost.findPreference("FacebookCOGSPosting");
		if (null != facebookCogsPreference)
		{
			// When the posting option should not surface, it is removed from its category.
			// Otherwise it gets a listener only if an activity is set, since the permission
			// request is made with presenter.activity.
			if (!ServiceLocator.getSettingsManager().getUserPreferences().shouldFacebookCOGSPostingSurface())
			{
				PreferenceScreen preferenceScreen = (PreferenceScreen)preferenceHost.findPreference("OptionsPreferenceScreen");
				if (null != preferenceScreen)
				{
					PreferenceCategory cogsCategory = (PreferenceCategory)preferenceScreen.findPreference("OptionsCategory");
					if (null != cogsCategory)
					{
						cogsCategory.removePreference(facebookCogsPreference);
					}
				}
			}
			else
			{
				if (null != activity)
				{
					facebookCogsPreference.setOnPreferenceChangeListener(new FacebookPostingChangeListener(this, facebookCogsPreference));
				}
			}
		}
	}

	protected void onMusicVolumeChanged(Preference preference, int value)
	{
		// Slider value to volume fraction: 75 becomes 0.75f.
		float f = value / 100.0f;
		Analytics.getSoundService().setMusicVolume(f);
	}

	protected void onSoundEffectsVolumeChanged(Preference preference, int value)
	{
		float f = value / 100.0f;
		Analytics.getSoundService().setSoundEffectsVolume(f);
	}

	protected void updateNotificationInterval(Preference preference, String durationStringMsec)
	{
		// Throws NumberFormatException if the string is not a whole number.
		long durationMsec = Long.parseLong(durationStringMsec);

		// On devices this check flags, the interval cannot be edited and the summary says
		// notifications arrive instantly.
		if (AmazonDeviceCheck.isAmazonDevice(appContext))
		{
			preference.setEnabled(false);
			preference.setSummary(StringResourceIds.options_list_item_notification_interval_description_instantly);
		}
		else
		{
			preference.setEnabled(true);

			int summaryValue;
			String summaryUnits;
			// One hour or more is shown in whole hours and anything less in whole minutes,
			// truncating. For example, 5400000 ms shows 1 hour and 1800000 ms shows 30 minutes.
			if (durationMsec >= 3600000L)
			{
				summaryValue = (int)(durationMsec / 3600000L);
				summaryUnits = appContext.getResources().getQuantityString(PluralsResourceIds.hours, summaryValue);
			}
			else
			{
				summaryValue = (int)(durationMsec / 60000L);
				summaryUnits = appContext.getResources().getQuantityString(PluralsResourceIds.minutes, summaryValue);
			}
			preference.setSummary(appContext.getString(StringResourceIds.options_list_item_notification_interval_description_frequently,
					String.valueOf(summaryValue), summaryUnits));
		}
	}

	protected void updateRingtoneSummary(Preference preference, String uri)
	{
		String summary;
		// A null or empty URI reads as silent; a URI the ringtone manager cannot resolve reads as
		// unknown.
		if (TextUtils.isEmpty(uri))
		{
			summary = appContext.getString(StringResourceIds.options_list_item_notification_ringtone_silent);
		}
		else
		{
			Uri ringtoneUri = Uri.parse(uri);
			Ringtone ringtone = RingtoneManager.getRingtone(appContext, ringtoneUri);
			if (null == ringtone)
			{
				summary = appContext.getString(StringResourceIds.options_list_item_notification_ringtone_unknown);
			}
			else
			{
				summary = ringtone.getTitle(appContext);
			}
		}
		preference.setSummary(summary);
	}

}
