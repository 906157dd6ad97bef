package com.meldelix.wfframework.datamodel;

import java.util.List;
import java.util.Map;

/**
 * A user as the server's user JSON gives it, with the local notifications and the experiment
 * variants that come along.
 */
public class WFUserResult
{
  private final WFUser mUser;
  private final List<WFLocalNotification> mLocalNotifications;
  private final Map<String, Integer> mExperimentVariants;

  public WFUserResult(WFUser user, List<WFLocalNotification> localNotifications,
          Map<String, Integer> experimentVariants)
  {
    this.mUser = user;
    this.mLocalNotifications = localNotifications;
    this.mExperimentVariants = experimentVariants;
  }

  public WFUser getUser()
  {
    return mUser;
  }

  public List<WFLocalNotification> getLocalNotifications()
  {
    return mLocalNotifications;
  }

  public Map<String, Integer> getExperimentVariants()
  {
    return mExperimentVariants;
  }
}
