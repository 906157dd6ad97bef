package com.meldelix.wfframework.datamodel;

/**
 * An item a user holds in one game, by category (the item name the server groups it under).
 */
public class WFGameInventoryItem
{
  private final String mProductId;
  private final long mGameId;
  private final long mUserId;
  private final String mCategory;
  private final String mPlatform;

  public WFGameInventoryItem(String productId, long gameId, long userId, String category,
          String platform)
  {
    this.mProductId = productId;
    this.mGameId = gameId;
    this.mUserId = userId;
    this.mCategory = category;
    this.mPlatform = platform;
  }

  public String getProductId()
  {
    return mProductId;
  }

  public long getGameId()
  {
    return mGameId;
  }

  public long getUserId()
  {
    return mUserId;
  }

  public String getCategory()
  {
    return mCategory;
  }

  public String getPlatform()
  {
    return mPlatform;
  }
}
