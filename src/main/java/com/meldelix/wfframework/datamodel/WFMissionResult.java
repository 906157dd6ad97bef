package com.meldelix.wfframework.datamodel;

import com.meldelix.gamelist.LevelUpReward;
import com.meldelix.gamelist.Mission;
import com.meldelix.gamelist.MissionLevel;

import java.util.List;

/**
 * The server's answer to a mission turn-in or update: the mission level, the level-up reward if
 * one was reached, the current missions, the ids of completed missions and the coin balance (-1
 * when not sent).
 */
public class WFMissionResult
{
  private final MissionLevel mLevel;
  private final LevelUpReward mLevelUp;
  private final List<? extends Mission> mMissions;
  private final List<Integer> mCompletedMissions;
  private final long mCoin;

  public WFMissionResult(MissionLevel level, LevelUpReward levelUp,
          List<? extends Mission> missions, List<Integer> completedMissions, long coin)
  {
    this.mLevel = level;
    this.mLevelUp = levelUp;
    this.mMissions = missions;
    this.mCompletedMissions = completedMissions;
    this.mCoin = coin;
  }

  public MissionLevel getLevel()
  {
    return mLevel;
  }

  public LevelUpReward getLevelUp()
  {
    return mLevelUp;
  }

  public List<? extends Mission> getMission()
  {
    return mMissions;
  }

  public long getCoin()
  {
    return mCoin;
  }
}
