package com.meldelix.wfframework.datamodel;

import java.util.List;
import java.util.Map;

/**
 * The current user's game data from the server: xp, level and coins (-1 when not sent), the
 * inventory, any other data keys, and the recent opponents.
 */
public class WFUserData
{
  private final long mXp;
  private final long mLevel;
  private final long mCoin;
  private final List<WFInventoryItem> mInventoryItems;
  private final Map<String, String> mData;
  private final Map<String, String> mRecentOpponents;

  public WFUserData(long xp, long level, long coin, List<WFInventoryItem> inventoryItems,
          Map<String, String> data, Map<String, String> recentOpponents)
  {
    this.mXp = xp;
    this.mLevel = level;
    this.mCoin = coin;
    this.mInventoryItems = inventoryItems;
    this.mData = data;
    this.mRecentOpponents = recentOpponents;
  }

  public long getXp()
  {
    return mXp;
  }

  public long getLevel()
  {
    return mLevel;
  }

  public long getCoin()
  {
    return mCoin;
  }

  public List<WFInventoryItem> getInventoryItems()
  {
    return mInventoryItems;
  }

  public Map<String, String> getData()
  {
    return mData;
  }

  public Map<String, String> getRecentOpponents()
  {
    return mRecentOpponents;
  }
}
