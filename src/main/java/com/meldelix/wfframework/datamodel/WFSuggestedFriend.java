package com.meldelix.wfframework.datamodel;

/**
 * A user the game list suggests playing, and why: a new user, or a friend of low or high
 * engagement.
 */
public class WFSuggestedFriend
{
  public enum WFSuggestedFriendCategory
  {
    NewUser,
    LowEngagement,
    HighEngagement
  }

  private final WFUser mUser;
  private final WFSuggestedFriendCategory mCategory;

  public WFSuggestedFriend(WFUser user, WFSuggestedFriendCategory category)
  {
    this.mUser = user;
    this.mCategory = category;
  }

  public WFUser getUser()
  {
    return mUser;
  }

  public WFSuggestedFriendCategory getCategory()
  {
    return mCategory;
  }
}
