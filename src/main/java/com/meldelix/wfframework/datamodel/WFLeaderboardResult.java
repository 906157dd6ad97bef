package com.meldelix.wfframework.datamodel;

import android.content.Context;

import com.meldelix.gamelist.DateUtil;
import com.meldelix.gamelist.StringResourceIds;

import java.util.Date;
import java.util.List;

/**
 * One fetched leaderboard: its entries in rank order, the board's total size, its name, when it
 * resets, and whether it is the global board (top players) or the friends board. A global board
 * can carry the current user's own entry as an extra line below the top players.
 */
public class WFLeaderboardResult
{
  private final List<WFLeaderboardEntry> mLeaderboardEntries;
  private final int mSize;
  private final String mBoardName;
  private final String mResetAt;
  private final boolean mGlobal;
  private WFLeaderboardEntry mCurrentUserForGlobal;

  public WFLeaderboardResult(List<WFLeaderboardEntry> leaderboardEntries, int size,
          String boardName, String resetAt, boolean global)
  {
    this.mLeaderboardEntries = leaderboardEntries;
    this.mSize = size;
    this.mBoardName = boardName;
    this.mResetAt = resetAt;
    this.mGlobal = global;
  }

  public List<WFLeaderboardEntry> getLeaderboardEntries()
  {
    return mLeaderboardEntries;
  }

  public int getSize()
  {
    return mSize;
  }

  public String getBoardName()
  {
    return mBoardName;
  }

  public boolean isGlobal()
  {
    return mGlobal;
  }

  /**
   * null when the server sent no reset time.
   */
  public Date getResetDate()
  {
    return (mResetAt == null || mResetAt.length() == 0) ? null : DateUtil.parse(mResetAt);
  }

  public WFLeaderboardEntry getCurrentUserForGlobal()
  {
    return mCurrentUserForGlobal;
  }

  public void setCurrentUserForGlobal(WFLeaderboardEntry currentUserForGlobal)
  {
    this.mCurrentUserForGlobal = currentUserForGlobal;
  }

  /**
   * The entry of the given player, or null.
   */
  public WFLeaderboardEntry getResultForUserId(long userId)
  {
    if (mLeaderboardEntries != null) {
      for (WFLeaderboardEntry entry : mLeaderboardEntries) {
        if (entry.getGWFId() == userId) {
          return entry;
        }
      }
    }
    return null;
  }

  /**
   * The time left until resetDate in the leaderboard's words, with the count as the string's
   * argument: days when more than one day is left, "1 day" for one, then hours, minutes and
   * seconds. "" for no date or a date already past.
   */
  public static String getResetStringFromDate(Date resetDate, Context context)
  {
    if (resetDate == null) {
      return "";
    }
    long seconds = (resetDate.getTime() - System.currentTimeMillis()) / 1000L;
    if (seconds <= 0L) {
      return "";
    }
    long days = seconds / 86400L;
    if (days > 1L) {
      return context.getString(StringResourceIds.LeaderboardGameListCellDaysLeft, days);
    } else if (days == 1L) {
      return context.getString(StringResourceIds.LeaderboardGameListCellOneDayLeft);
    } else if (seconds >= 3600L) {
      return context.getString(StringResourceIds.LeaderboardGameListCellHoursLeft,
              seconds / 3600L);
    } else if (seconds >= 60L) {
      return context.getString(StringResourceIds.LeaderboardGameListCellMinutesLeft,
              seconds / 60L);
    }
    return context.getString(StringResourceIds.LeaderboardGameListCellSecondsLeft, seconds);
  }
}
