package com.meldelix.wfframework.datamodel;

import java.util.Date;

/**
 * One player's line on a leaderboard. The global rank is the server's; the social rank is the
 * zero-based place among the players of the fetched board (-1 for no score).
 */
public class WFLeaderboardEntry extends WFModelObject
{
  private final long mGWFId;
  private final int mGlobalRank;
  private final int mSocialRank;
  private final int mScore;
  private String mBoardName;
  private final Date mUpdatedAt;
  private final String mName;

  public WFLeaderboardEntry(long gwfId, int globalRank, int socialRank, int score,
          String boardName, Date updatedAt, String name)
  {
    this.mGWFId = gwfId;
    this.mGlobalRank = globalRank;
    this.mSocialRank = socialRank;
    this.mScore = score;
    this.mBoardName = boardName;
    this.mUpdatedAt = updatedAt;
    this.mName = name;
  }

  /**
   * The full form, for the leaderboard store.
   */
  public WFLeaderboardEntry(int primaryKey, long gwfId, int globalRank, int socialRank, int score,
          String boardName, Date updatedAt, String name)
  {
    this(gwfId, globalRank, socialRank, score, boardName, updatedAt, name);
    setPrimaryKey(primaryKey);
  }

  public long getGWFId()
  {
    return mGWFId;
  }

  /**
   * The server id of an entry is the player's user id.
   */
  @Override
  public long getServerId()
  {
    return mGWFId;
  }

  public int getGlobalRank()
  {
    return mGlobalRank;
  }

  public int getSocialRank()
  {
    return mSocialRank;
  }

  public int getScore()
  {
    return mScore;
  }

  public String getBoardName()
  {
    return mBoardName;
  }

  public void setBoardName(String boardName)
  {
    this.mBoardName = boardName;
  }

  public Date getUpdatedAt()
  {
    return mUpdatedAt;
  }

  public String getName()
  {
    return mName;
  }

  /**
   * Equal entries show the same line: same player, board, score, ranks and name. The primary key
   * and the update time do not count.
   */
  @Override
  public boolean equals(Object o)
  {
    if (this == o) {
      return true;
    }
    if (!(o instanceof WFLeaderboardEntry)) {
      return false;
    }
    WFLeaderboardEntry other = (WFLeaderboardEntry) o;
    return mGWFId == other.mGWFId && mGlobalRank == other.mGlobalRank
            && mSocialRank == other.mSocialRank && mScore == other.mScore
            && equal(mBoardName, other.mBoardName) && equal(mName, other.mName);
  }

  @Override
  public int hashCode()
  {
    int result = (int) (mGWFId ^ (mGWFId >>> 32));
    result = 31 * result + mScore;
    result = 31 * result + (mBoardName == null ? 0 : mBoardName.hashCode());
    return result;
  }

  private static boolean equal(String a, String b)
  {
    return a == null ? b == null : a.equals(b);
  }
}
