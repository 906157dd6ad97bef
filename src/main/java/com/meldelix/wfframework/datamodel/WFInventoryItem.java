package com.meldelix.wfframework.datamodel;

/**
 * An item of the user's inventory and how many of it the user holds (0 for a purchased item that
 * is used up).
 */
public class WFInventoryItem
{
  private final String mKey;
  private final int mCount;

  public WFInventoryItem(String key, int count)
  {
    this.mKey = key;
    this.mCount = count;
  }

  public String getKey()
  {
    return mKey;
  }

  public int getCount()
  {
    return mCount;
  }
}
