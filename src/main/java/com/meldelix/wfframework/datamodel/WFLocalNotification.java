package com.meldelix.wfframework.datamodel;

/**
 * A notification the server asks the client to show locally: its text, the URI it opens and the
 * tracking category.
 */
public class WFLocalNotification
{
  private final String mNotificationText;
  private final String mLaunchUri;
  private final String mZTrackNotificationCategory;

  public WFLocalNotification(String notificationText, String launchUri,
          String zTrackNotificationCategory)
  {
    this.mNotificationText = notificationText;
    this.mLaunchUri = launchUri;
    this.mZTrackNotificationCategory = zTrackNotificationCategory;
  }

  public String getNotificationText()
  {
    return mNotificationText;
  }

  public String getLaunchUri()
  {
    return mLaunchUri;
  }

  public String getZTrackNotificationCategory()
  {
    return mZTrackNotificationCategory;
  }
}
