/*
 * Holds a snapshot of an in-progress run so it can be written out as JSON and read back, with the
 * SerializedName annotations fixing each field's JSON key. The snapshot covers the run lists, the
 * saved game state and cycle index, player progress, the bonus word and the active mission.
 * Grouped setters write related fields in one call, and plain getters read them back.
 * mRunningInGameSaved marks whether the snapshot counts as valid: setInGameSavedActive sets it,
 * and clear resets only that flag.
 */
package com.meldelix.rwf.runningx;

public class RunningInGameState {

	// game state data
	@com.google.repack.json.annotations.SerializedName("RunningInGameSaved")
	private boolean	mRunningInGameSaved = false;

	@com.google.repack.json.annotations.SerializedName("NumRunLists")
	int mNumRunLists;
	/**
	 * This field is stored under the key CycleIndex, while mCycleIndex is stored under
	 * RunListBlockIndex; saved data maps by key, so changing either key stops older saves from
	 * filling that field.
	 */
	@com.google.repack.json.annotations.SerializedName("CycleIndex")
	private int mRunListBlockIndex;
	@com.google.repack.json.annotations.SerializedName("RunList1")
	private String mRunList1;
	@com.google.repack.json.annotations.SerializedName("RunList2")
	private String mRunList2;
	@com.google.repack.json.annotations.SerializedName("RunList3")
	private String mRunList3;
	
	@com.google.repack.json.annotations.SerializedName("SavedGameState")
	private int mSavedGameState;
	@com.google.repack.json.annotations.SerializedName("SavedOnFinish")
	private boolean	mSavedOnFinish = false;
	/**
	 * Filled by setInGameSavedActive's sibling setInGameStateData and read by getRunsCycleIndex,
	 * yet its JSON key is RunListBlockIndex.
	 */
	@com.google.repack.json.annotations.SerializedName("RunListBlockIndex")
	private int mCycleIndex;
	
	@com.google.repack.json.annotations.SerializedName("DistFromStart")
	private int mDistFromStart;
	@com.google.repack.json.annotations.SerializedName("PlayerDist")
	private int mPlayerDist;
	@com.google.repack.json.annotations.SerializedName("StarCount")
	private int mStarCount;	
	@com.google.repack.json.annotations.SerializedName("NumMulligans")
	private int mNumMulligansUsed;		
	@com.google.repack.json.annotations.SerializedName("PlayerHitFlags")
	private int mPlayerHitFlags;	
	@com.google.repack.json.annotations.SerializedName("LastMilestoneDistance")
	private int mLastMilestoneDistance;
	
	@com.google.repack.json.annotations.SerializedName("BonusWord")
	private String mBonusWord;	
	@com.google.repack.json.annotations.SerializedName("BonusWordStatus")
	private int mBonusWordStatus;
	@com.google.repack.json.annotations.SerializedName("BonusWordLetterIdx")
	private int mBonusWordLetterIdx;
	
	@com.google.repack.json.annotations.SerializedName("MissionType")
	private int	mMissionType;
	@com.google.repack.json.annotations.SerializedName("MissionCurrentCount")
	private int	mMissionCurrentCount;
	@com.google.repack.json.annotations.SerializedName("MissionTargetCount")
	private int	mMissionTargetCount;
	@com.google.repack.json.annotations.SerializedName("MissionComplete")
	private boolean	mMissionComplete;
			
	/**
	 * Only the validity flag is reset; every other field keeps its last value, so callers should
	 * check haveValidGameSaved before trusting the getters.
	 */
	public void clear()
	{
		mRunningInGameSaved = false;
	}
	
	public void setInGameSavedActive()
	{
		mRunningInGameSaved = true;
	}
	
	public boolean haveValidGameSaved()
	{
		return mRunningInGameSaved;
	}
	
	public void setNumRunLists(int InNumRunLists)
	{
		mNumRunLists = InNumRunLists;
	}
	
	public void setRunListBlockIndex(int InRunListBlockIndex)
	{
		mRunListBlockIndex = InRunListBlockIndex;
	}
	
	public void setRunList1(String InRunList)
	{
		mRunList1 = InRunList;
	}
	
	public void setRunList2(String InRunList)
	{
		mRunList2 = InRunList;
	}
	
	public void setRunList3(String InRunList)
	{
		mRunList3 = InRunList;
	}
	
	public int getNumRunLists()
	{
		return mNumRunLists;
	}
	
	public int getRunListBlockIndex()
	{
		return mRunListBlockIndex;
	}
	
	public String getRunList1()
	{
		return mRunList1;
	}
	
	public String getRunList2()
	{
		return mRunList2;
	}
	
	public String getRunList3()
	{
		return mRunList3;
	}
	
	/**
	 * The three values are overwritten together, so the saved state, finish flag and cycle index
	 * always come from the same call.
	 */
	public void setInGameStateData(int InGameState, boolean InSavedOnFinish, int InCycleIndex)
	{
		mSavedGameState = InGameState;
		mSavedOnFinish = InSavedOnFinish;
		mCycleIndex = InCycleIndex;		
	}
	
	public int getSavedGameState()
	{
		return mSavedGameState;
	}
	
	public boolean getSavedOnFinish()
	{
		return mSavedOnFinish;
	}
	
	public int getRunsCycleIndex()
	{
		return mCycleIndex;
	}
	
	/**
	 * Every progress value is replaced in one call, so none of the six can be left over from an
	 * earlier save once this runs.
	 */
	public void setPlayerSavedData(int InDistFromStart, int InPlayerDist, int InStarCount, int InMulligansUsed, int InHitFlags, int InLastMilestone)
	{
		mDistFromStart = InDistFromStart;
		mPlayerDist = InPlayerDist;
		mStarCount = InStarCount;
		mNumMulligansUsed = InMulligansUsed;
		mPlayerHitFlags = InHitFlags;	
		mLastMilestoneDistance = InLastMilestone;
	}
	
	public int getDistanceFromStart()
	{
		return mDistFromStart;
	}
	
	public int getPlayerDistance()
	{
		return mPlayerDist;
	}
	
	public int getPlayerStars()
	{
		return mStarCount;
	}
	
	public int getNumMulligansUsed()
	{
		return mNumMulligansUsed;
	}
	
	public int getPlayerHitFlags()
	{
		return mPlayerHitFlags;
	}
	
	public int getLastMilestoneDistance()
	{
		return mLastMilestoneDistance;
	}
	
	/**
	 * The word, its status and the letter index are replaced together, keeping the index tied to
	 * the word it was taken from.
	 */
	public void setBonusWordData(String InBonusWord, int InBonusWordStatus, int InBonusWordIndex)
	{
		mBonusWord = InBonusWord;
		mBonusWordStatus = InBonusWordStatus;
		mBonusWordLetterIdx = InBonusWordIndex;
	}
	
	public String getBonusWord()
	{
		return mBonusWord;
	}
	
	public int getBonusWordStatus()
	{
		return mBonusWordStatus;
	}
	
	public int getBonusWordLetterIdx()
	{
		return	mBonusWordLetterIdx;
	}
	
	/**
	 * Type, current count, target count and completion are set as one group, so the mission fields
	 * read back all describe the same mission.
	 */
	public void setActiveMissionData(int InMissionType, int InMissionCurrentCount, int InMissionTargetCount, boolean InMissionComplete)
	{
		mMissionType = InMissionType;
		mMissionCurrentCount = InMissionCurrentCount;
		mMissionTargetCount = InMissionTargetCount;
		mMissionComplete = InMissionComplete;
	}
	
	public int getMissionType()
	{
		return mMissionType;
	}
	
	public int getMissionCurrentCount()
	{
		return mMissionCurrentCount;
	}
	
	public int getMissionTargetCount()
	{
		return mMissionTargetCount;
	}
	
	public boolean getMissionComplete()
	{
		return mMissionComplete;
	}
}
