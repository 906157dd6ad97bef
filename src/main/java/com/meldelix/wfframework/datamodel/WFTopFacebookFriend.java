package com.meldelix.wfframework.datamodel;

/**
 * One entry of the server's top Facebook friends list. Ids come as strings.
 */
public class WFTopFacebookFriend
{
  private final String mUserId;
  private final String mFacebookId;
  private final String mZTrack;
  private final String mTrait;

  public WFTopFacebookFriend(String userId, String facebookId, String zTrack, String trait)
  {
    this.mUserId = userId;
    this.mFacebookId = facebookId;
    this.mZTrack = zTrack;
    this.mTrait = trait;
  }

  public String getUserId()
  {
    return mUserId;
  }

  public String getFacebookId()
  {
    return mFacebookId;
  }
}
