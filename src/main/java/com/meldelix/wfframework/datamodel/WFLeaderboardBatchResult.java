package com.meldelix.wfframework.datamodel;

import java.util.List;
import java.util.Map;

/**
 * Several boards fetched in one request, and for each user how many boards they played (null when
 * the server sent no counts).
 */
public class WFLeaderboardBatchResult
{
  private final List<WFLeaderboardResult> mLeaderboardResults;
  private final Map<Long, Integer> mBoardsPlayed;

  public WFLeaderboardBatchResult(List<WFLeaderboardResult> leaderboardResults,
          Map<Long, Integer> boardsPlayed)
  {
    this.mLeaderboardResults = leaderboardResults;
    this.mBoardsPlayed = boardsPlayed;
  }

  public List<WFLeaderboardResult> getLeaderboardResults()
  {
    return mLeaderboardResults;
  }
}
