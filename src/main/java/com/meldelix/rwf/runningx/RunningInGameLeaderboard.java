package com.meldelix.rwf.runningx;

import com.meldelix.gamelist.ServiceLocator;
import com.meldelix.gamelist.LeaderboardCache;
import com.meldelix.gamelist.Period;
import com.meldelix.gamelist.Metric;
import com.meldelix.wfframework.datamodel.WFLeaderboardEntry;
import com.meldelix.wfframework.datamodel.WFLeaderboardResult;
import com.meldelix.wfframework.datamodel.WFUser;

import java.util.ArrayList;
import java.util.List;

public class RunningInGameLeaderboard
{
	private static RunningInGameLeaderboard sInstance = null;

	// Data members
	List<WFLeaderboardEntry> scoreEntries = new ArrayList<WFLeaderboardEntry>();
	List<WFLeaderboardEntry> distanceEntries = new ArrayList<WFLeaderboardEntry>();
	int currentUserScore = 0;
	
	// constants
	private static final String LEADERBOARD_NAME_SCORE_THIS_WEEK = "friends_" + Metric.Score.mName + Period.ThisWeek.mName;
	private static final String LEADERBOARD_NAME_DISTANCE_THIS_WEEK = "friends_" + Metric.Distance.mName + Period.ThisWeek.mName;
	
	// current status
	long currentUserId;
	private int mFoundEntrySeed;
	private WFLeaderboardEntry mFoundEntry;
	private WFLeaderboardEntry mNextPassedEntry;
	private int mPassedEntrySeed;
	private WFLeaderboardEntry mPassedEntry;
	private List<Long> mUserIdsDisplayed;
	
	/**
	 * The first call builds the instance and loads both lists through reset().
	 */
	public static RunningInGameLeaderboard singleton()
	{
		if(sInstance == null)
		{
			sInstance = new RunningInGameLeaderboard();
			sInstance.reset();
		}
		return sInstance;
	}
	
	public void reset()
	{
		// clear the users displayed
		if(mUserIdsDisplayed == null)
		{
			mUserIdsDisplayed = new ArrayList<Long>();
		}
		else
		{
			mUserIdsDisplayed.clear();
		}
		
		// reset all of the values
		mFoundEntrySeed = 0;
		mFoundEntry = null;
		mNextPassedEntry = null;
		mPassedEntrySeed = 0;
		mPassedEntry = null;

		//get the current user's id
		currentUserId = ServiceLocator.getUserManager().getCurrentUserId();
		
		// get the managers
		LeaderboardCache friendManager = ServiceLocator.getFriendManager();
		
		// get the leaderboard				
		WFLeaderboardResult leaderboardResult = friendManager.findResult(LEADERBOARD_NAME_SCORE_THIS_WEEK);	
		
		// Make sure it is ready when we check for beaten leaderboard
		if(leaderboardResult != null)
		{
			List<WFLeaderboardEntry> entries = leaderboardResult.getLeaderboardEntries();
			synchronized(scoreEntries)
			{
				scoreEntries.clear();
				if(entries != null)
				{				
					WFLeaderboardEntry entry = null;
					
					// walk the leaderboard in reverse order
					for(int i = (entries.size() - 1); i >= 0; --i)
					{
						entry = entries.get(i);
						// The player's own entry stays out of the list and only sets
						// currentUserScore. Zero-score friends are dropped.
						if(entry.getGWFId() == currentUserId)
						{
							currentUserScore = entry.getScore();
						}
						else if(entry.getScore() > 0)
						{
							scoreEntries.add(entry);
						}
					}
					
					if (scoreEntries.size() != 0)
					{
						mNextPassedEntry = scoreEntries.get(0); // load up initial one to look for
					}
				}
				else
				{
					// The score resets only when the result has no entries. If the result is
					// missing, the previous score and lists stay.
					currentUserScore = 0;
				}
			}
			
			// get the distance lb
			leaderboardResult = friendManager.findResult(LEADERBOARD_NAME_DISTANCE_THIS_WEEK);	
			// The distance list is refreshed only when the score result was found.
			if(leaderboardResult != null)
			{
				List<WFLeaderboardEntry> distanceList = leaderboardResult.getLeaderboardEntries();
				synchronized(distanceEntries)
				{
					distanceEntries.clear();
					if(distanceList != null)
					{				
						WFLeaderboardEntry entry = null;
						
						// walk the leaderboard in reverse order
						for(int i = (distanceList.size() - 1); i >= 0; --i)
						{
							entry = distanceList.get(i);
							if(entry.getGWFId() != currentUserId && entry.getScore() > 0)
							{
								distanceEntries.add(entry);
							}
						}
					}
				}
			}
		}
	}
	
	public int getCurrentUserHighScore()
	{
		return currentUserScore;
	}
	
	public WFLeaderboardEntry getDistToPassNextFriendsDistance()
	{
		int pedPosition = RunningInGameJNI.getPlayerDistance();
		
		WFLeaderboardEntry entry = null;
		
		synchronized(distanceEntries)
		{
			// Scans from the list's start and returns the first friend whose distance exceeds the
			// player's, or null.
			for(int i = 0; i < distanceEntries.size(); ++i)
			{
				entry = distanceEntries.get(i);
				// make sure this is not the current user, and that his distance is ahead of yours
				if(entry.getGWFId() != currentUserId && (entry.getScore() > pedPosition))
				{
					return entry;
				}
			}
		}
		
		return null;
	}
	
	/**
	 * Reports at most one nearby friend per call and never the same one twice until reset(). The
	 * search resumes at mFoundEntrySeed, so friends already skipped are not checked again. Returns
	 * that friend's id, or -1.
	 */
	public long checkPedForRankEntry()
	{
		mFoundEntry = null;
		
		// get the player current score
		int pedScore = RunningInGameJNI.getPlayerScore();
				
		WFLeaderboardEntry entry = null;
		int entryScore = 0;
		int entryCount;
		synchronized(scoreEntries)
		{
			entryCount = scoreEntries.size();
			// find potential new friend to pass in score leaderboard
			for(int i = mFoundEntrySeed; i < entryCount; ++i)
			{
				entry = scoreEntries.get(i);
				
				// make sure this player is on the leaderboard (not restricted)
				if(entry.getSocialRank() >= 0)
				{
					// make sure this is not the current user, or a user we already displayed
					if(entry.getGWFId() != currentUserId && !mUserIdsDisplayed.contains(entry.getGWFId()))
					{
						entryScore = entry.getScore();
						// make sure this user is close to you on the leaderboard
						if((entryScore >= (pedScore - 1000)) && (entryScore <= (pedScore + 1000)))
						{
							mFoundEntry = entry;
							mUserIdsDisplayed.add(mFoundEntry.getGWFId());
							
							// advance the seed
							mFoundEntrySeed++;
							break;
						}
						else if(pedScore < entryScore)
						{
							// stop searching
							break;
						}
					}
				}
				
				// advance the seed
				mFoundEntrySeed++;
			}
		}
				
		if(mFoundEntry != null)
		{
			return mFoundEntry.getGWFId();
		}
		
		return -1;
	}
	
	public WFLeaderboardEntry getFoundEntry() { return mFoundEntry; }
	
	public String getFoundEntryName()
	{
		String userName = "";
		if(mFoundEntry != null)
		{
			long foundEntryId = mFoundEntry.getGWFId();
			WFUser user = ServiceLocator.getUserManager().getUser(foundEntryId);
			if(user != null)
			{
				userName = user.getName();
			}
		}
		return userName;
	}
	
	public int getFoundEntryRank()
	{
		int rank = -1;
		if(mFoundEntry != null)
		{
			 // Adds one to the 0-based rank for display; -1 means no entry.
			 rank = mFoundEntry.getSocialRank() + 1; // rank on leaderboard is always 0 based
		}
		return rank;
	}
	
	public int getFoundEntryLevel()
	{
		int entryLevel = -1;
		if(mFoundEntry != null)
		{
			long foundEntryId = mFoundEntry.getGWFId();
			WFUser user = ServiceLocator.getUserManager().getUser(foundEntryId);
			if(user != null && user.getExtendedData() != null)
			{
				// Level is stored as text and may hold a fraction: "12.0" gives 12.
				entryLevel = (int) Float.parseFloat(user.getExtendedData().get("level"));
			}
		}
		return entryLevel;
	}

	public String getFoundEntryAvatarName()
	{
		String avatarName = "";
		if(mFoundEntry != null)
		{
			long foundEntryId = mFoundEntry.getGWFId();
			WFUser user = ServiceLocator.getUserManager().getUser(foundEntryId);
			if(user != null && user.getExtendedData() != null)
			{
				String fullname = user.getExtendedData().get("avatar");
				// Fullname starts with the Running.avatar. prefix
				String prefix = "Running" + ".avatar.";
				// Drops the 15-character prefix: "Running.avatar.fox" gives "fox".
				avatarName = fullname.substring(prefix.length());
			}
		}
		return avatarName;
	}
	
	/**
	 * Moves past one friend per call even if the score jumps several. mPassedEntrySeed is always
	 * the index of mNextPassedEntry. Returns the passed id, or -1.
	 */
	public long passedAFriendCheck()
	{
		// get the player current score
		int pedScore = RunningInGameJNI.getPlayerScore();
		
		long rankedId = -1;
		
		synchronized(scoreEntries)
		{
			// find next score for friend to pass
			if((mNextPassedEntry != null) && (pedScore > mNextPassedEntry.getScore()))
			{
				mPassedEntry = mNextPassedEntry;
				
				mPassedEntrySeed++;
				if(mPassedEntrySeed < scoreEntries.size())
				{
					mNextPassedEntry = scoreEntries.get(mPassedEntrySeed);
				}
				else
				{
					// off the end of the list
					mNextPassedEntry = null;
				}
				rankedId = mPassedEntry.getGWFId();
			}
		}
		
		return rankedId;
	}
	
	/**
	 * Returns 0 once every friend has been passed or none exists.
	 */
	public int getNextFriendToPassScore()
	{
		int nextScoreToPass = 0;
		if(mNextPassedEntry != null)
		{
			nextScoreToPass = mNextPassedEntry.getScore();
		}
		return nextScoreToPass;
	}
	
	public WFLeaderboardEntry getPassedEntry() { return mPassedEntry; }
	
	public String getPassedEntryName()
	{
		String userName = "";
		if(mPassedEntry != null)
		{
			long rankedId = mPassedEntry.getGWFId();
			
			WFUser user = ServiceLocator.getUserManager().getUser(rankedId);
			if(user != null)
			{
				userName = user.getName();
			}
		}
		return userName;
	}
	
	public int getPassedEntryRank()
	{
		int rank = -1;
		if(mPassedEntry != null)
		{
			 rank = mPassedEntry.getSocialRank() + 1; // rank on leaderboard is always 0 based
		}
		return rank;
	}

}
