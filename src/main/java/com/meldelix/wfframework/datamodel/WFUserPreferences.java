package com.meldelix.wfframework.datamodel;

import android.content.Context;
import android.content.SharedPreferences;

import com.meldelix.core.localstorage.preferences.SharedPreferencesCompat;
import com.meldelix.gamelist.Analytics;

/**
 * The user's settings on this device, in the shared preferences file USER_PREFERENCES_FILE. The
 * options screen writes the same file through its preference keys (SoundEffectsVolume,
 * MusicVolume, NotificationsEnabled, NotificationVibrationEnabled, NotificationRingtoneUri,
 * BackgroundNotificationInterval, FacebookCOGSPosting); the other keys are the app's own flags.
 */
public class WFUserPreferences
{
  public static final String USER_PREFERENCES_FILE = "WFUserPreferences";

  /**
   * 15 minutes, as a millisecond string like the options screen's list stores it.
   */
  private static final String DEFAULT_BACKGROUND_NOTIFICATION_INTERVAL = "900000";

  protected final SharedPreferences mSharedPreferences;

  public WFUserPreferences(Context context)
  {
    mSharedPreferences = context.getSharedPreferences(USER_PREFERENCES_FILE, Context.MODE_PRIVATE);
  }

  // Options screen

  /**
   * 0 to 100.
   */
  public int getSoundEffectsVolume()
  {
    return mSharedPreferences.getInt("SoundEffectsVolume", 100);
  }

  /**
   * 0 to 100.
   */
  public int getMusicVolume()
  {
    return mSharedPreferences.getInt("MusicVolume", 100);
  }

  public boolean isSoundsEnabled()
  {
    return getSoundEffectsVolume() > 0;
  }

  public boolean isMusicEnabled()
  {
    return getMusicVolume() > 0;
  }

  public boolean areNotificationsEnabled()
  {
    return mSharedPreferences.getBoolean("NotificationsEnabled", true);
  }

  public boolean isNotificationVibrationEnabled()
  {
    return mSharedPreferences.getBoolean("NotificationVibrationEnabled", true);
  }

  /**
   * "" (the default) means silent.
   */
  public String getNotificationRingetoneUri()
  {
    return mSharedPreferences.getString("NotificationRingtoneUri", "");
  }

  /**
   * In milliseconds. A stored value that is not a number counts as the default.
   */
  public long getBackgroundNotificationInterval()
  {
    String value = mSharedPreferences.getString("BackgroundNotificationInterval",
            DEFAULT_BACKGROUND_NOTIFICATION_INTERVAL);
    try {
      return Long.parseLong(value);
    } catch (NumberFormatException e) {
      return Long.parseLong(DEFAULT_BACKGROUND_NOTIFICATION_INTERVAL);
    }
  }

  /**
   * The Facebook posting option is offered only while the user is connected to Facebook.
   */
  public boolean shouldFacebookCOGSPostingSurface()
  {
    return Analytics.getNetwork().isSessionValid();
  }

  // App flags

  public boolean isFirstTimeSyncCompleted()
  {
    return mSharedPreferences.getBoolean("FirstTimeSyncCompleted", false);
  }

  public void setFirstTimeSyncCompleted(boolean completed)
  {
    putBoolean("FirstTimeSyncCompleted", completed);
  }

  public void setFirstTimeUserExperienceCompleted(boolean completed)
  {
    putBoolean("FirstTimeUserExperienceCompleted", completed);
  }

  public boolean isFreshInstallCompleted()
  {
    return mSharedPreferences.getBoolean("FreshInstallCompleted", false);
  }

  public void setFreshInstallCompleted(boolean completed)
  {
    putBoolean("FreshInstallCompleted", completed);
  }

  public boolean wasUserReportedAsPirate()
  {
    return mSharedPreferences.getBoolean("UserReportedAsPirate", false);
  }

  public void setUserReportedAsPirate(boolean reported)
  {
    putBoolean("UserReportedAsPirate", reported);
  }

  /**
   * Milliseconds since the epoch; 0 when the rename prompt was never shown.
   */
  public long getLastShownGWFRenameNotificationTime()
  {
    return mSharedPreferences.getLong("LastShownGWFRenameNotificationTime", 0L);
  }

  public void setLastShownGWFRenameNotificationTime(long time)
  {
    SharedPreferences.Editor editor = mSharedPreferences.edit();
    editor.putLong("LastShownGWFRenameNotificationTime", time);
    SharedPreferencesCompat.apply(editor);
  }

  /**
   * Records the install time on the first call; later calls keep it.
   */
  public void markInstallTimeAsNeeded()
  {
    if (!mSharedPreferences.contains("InstallTime")) {
      SharedPreferences.Editor editor = mSharedPreferences.edit();
      editor.putLong("InstallTime", System.currentTimeMillis());
      SharedPreferencesCompat.apply(editor);
    }
  }

  // Push registration

  public String getC2dmRegistrationId()
  {
    return mSharedPreferences.getString("C2dmRegistrationId", null);
  }

  public String getADMRegistrationId()
  {
    return mSharedPreferences.getString("ADMRegistrationId", null);
  }

  public void setADMRegistrationId(String registrationId)
  {
    putString("ADMRegistrationId", registrationId);
  }

  private void putBoolean(String key, boolean value)
  {
    SharedPreferences.Editor editor = mSharedPreferences.edit();
    editor.putBoolean(key, value);
    SharedPreferencesCompat.apply(editor);
  }

  private void putString(String key, String value)
  {
    SharedPreferences.Editor editor = mSharedPreferences.edit();
    editor.putString(key, value);
    SharedPreferencesCompat.apply(editor);
  }
}
