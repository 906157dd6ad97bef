/*
 * A set of static accessors, each reading one value from the RunningInGameLeaderboard singleton.
 * The methods are static, so callers reach leaderboard data without holding an instance. Each call
 * looks the singleton up again and returns its result unchanged, so any state or required call
 * order lives in the leaderboard, not here.
 */
package com.meldelix.rwf.jni;

import com.meldelix.rwf.runningx.RunningInGameLeaderboard;
import com.meldelix.wfframework.jni.WFBindings;

public class RWFBindings extends WFBindings {

	public static int inGameLeaderboard_getCurrentUserHighScore() {
		return RunningInGameLeaderboard.singleton().getCurrentUserHighScore();
	}
	/**
	 * This one and passedAFriendCheck return a long. The other methods return int or String,
	 * exactly as the singleton's own method returns.
	 */
	public static long inGameLeaderboard_checkPedForRankEntry() {
		return RunningInGameLeaderboard.singleton().checkPedForRankEntry();
	}
	public static String inGameLeaderboard_getFoundEntryName() {
		return RunningInGameLeaderboard.singleton().getFoundEntryName();
	}
	public static int inGameLeaderboard_getFoundEntryRank() {
		return RunningInGameLeaderboard.singleton().getFoundEntryRank();
	}
	public static int inGameLeaderboard_getFoundEntryLevel() {
		return RunningInGameLeaderboard.singleton().getFoundEntryLevel();
	}
	public static String inGameLeaderboard_getFoundEntryAvatarName() {
		return RunningInGameLeaderboard.singleton().getFoundEntryAvatarName();
	}
	public static long inGameLeaderboard_passedAFriendCheck() {
		return RunningInGameLeaderboard.singleton().passedAFriendCheck();
	}
	public static int inGameLeaderboard_getNextFriendToPassScore() {
		return RunningInGameLeaderboard.singleton().getNextFriendToPassScore();
	}
	public static String inGameLeaderboard_getPassedEntryName() {
		return RunningInGameLeaderboard.singleton().getPassedEntryName();
	}
	public static int inGameLeaderboard_getPassedEntryRank() {
		return RunningInGameLeaderboard.singleton().getPassedEntryRank();
	}

}
