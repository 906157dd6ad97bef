package com.meldelix.wfframework.datamodel;

/**
 * Base of the stored model objects. The primary key is the local database row id, 0 until the
 * object has been stored; the server id is the id the game server knows the object by.
 */
public abstract class WFModelObject
{
  // transient: objects stored as JSON (RWFGameState) take their key from the row, not the blob.
  private transient int mPrimaryKey;

  public WFModelObject()
  {
  }

  public WFModelObject(int primaryKey)
  {
    this.mPrimaryKey = primaryKey;
  }

  public int getPrimaryKey()
  {
    return mPrimaryKey;
  }

  public void setPrimaryKey(int primaryKey)
  {
    this.mPrimaryKey = primaryKey;
  }

  public abstract long getServerId();
}
