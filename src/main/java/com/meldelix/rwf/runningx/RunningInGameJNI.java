package com.meldelix.rwf.runningx;

import android.content.res.AssetManager;

import java.util.Map;

/**
 * Class to communicate between the Java world and the C++ world
 */
public class RunningInGameJNI
{
    static { System.loadLibrary("rwfengine"); }

    /**
     * Octane initialization for C++
     */
    public static native void RunningRTInitOctane();

    /**
     * Singleton initialization for C++
     */
    public static native void RunningRTInitSingleton();

    /**
     * Check to see if RunningRT is initialized yet
     * @return True if RunningRT is initialized, false if not
     */
    public static native boolean isRTInitialized();

    /**
     * Set the asset manager to be used in JNI
     */
    public static native void setAssetManager(AssetManager assetManager);

    /**
     * Set the path for the app's data files
     */
    public static native void setAppDataPath(String path);

    /**
     * Set the current client version
     */
    public static native void setClientVersion(String clientVersion);

    /**
     * Set the current language
     */
    public static native void setCurrentLanguage(String language);

    /**
     * Set the current user's avatar
     *
     * @param avatarType avatar type
     * @param hatIndex hat index
     */
    public static native void setCurrentUserAvatar(String avatarType, int hatIndex);

    /**
     * Get FTUE info
     */
    public static native boolean getFtue();

    /**
     * Set FTUE info
     */
    public static native void setFtue(boolean value);

    /**
     * Get FTUE message index
     */
    public static native int getFtueMessageIdx();

    /**
     * Get FTUE death message index
     */
    public static native int getFtueDeathMsgIdx();

    /**
     * Touch screen event
     *
     * @param action Type of touch action
     * @param x X location of touch action
     * @param y Y location of touch action
     */
    public static native void touchEvent(int action, float x, float y);

    /**
     * Call from Java to C++ to run one step
     */
    public static native void step();

    /**
     * Get the first timer value
     */
    public static native float getTimer1();

    /**
     * Get the second timer value
     */
    public static native float getTimer2();

    /**
     * Resets the viewport for the current screen size
     *
     * @param fwidth Float screen width
     * @param fheight Float screen height
     */
    public static native void resetViewport(float fwidth, float fheight);

    /**
     * Get the current round
     */
    public static native int getWhichRound();

    /**
     * Set the current round
     */
    public static native void setWhichRound(int whichRound);

    /**
     * Get the player's distance from the start
     */
    public static native int getDistanceFromStart();

    /**
     * Set the game to try again
     */
    public static native void setTryAgain();

    /**
     * Set player info
     *
     * @param distanceFromStart Player distance from the start
     * @param distance Player distance during game
     * @param stars Current run stars
     * @param numMulligans Current number of mulligans
     * @param hitMask Bitmask representing the hit/miss state of the player
     * @param lastMilestone Last milestone distance
     */
    public static native void setSavedDataPlayerInfo(int distanceFromStart, int distance, int stars, int numMulligans, int hitMask, int lastMilestone);

    /**
     * Set the finish screen active
     */
    public static native void setFinishScreenActive();

    /**
     * Set the FTUE replay flag
     */
    public static native void setFtueReplay(boolean withReplay);

    /**
     * Acknowledge the FTUE completion
     */
    public static native void setFtueCompleteAck(boolean onOff);

    /**
     * Try again after an FTUE death
     */
    public static native void setFtueDeathTryAgain();

    /**
     * Acknowledge the FTUE skip
     */
    public static native void setFtueSkipAck(boolean onOff);

    /**
     * Set spell word info
     *
     * @param wordString The current word
     * @param letterFlags The flags that indicate the accumulated characters in the word
     */
    public static native void setSavedDataSpellWordInfo(String wordString, int letterFlags, int hudLetterIdx);

    /**
     * Set game state info
     */
    public static native void setSavedDataGameStateInfo(int curGameState, boolean onFinish, int cycleIndex);

    /**
     * Set the current RunList information
     */
    public static native void setSavedDataRunListInfo(int numRunLists, int runListBlockIndex, String runListName1, String runListName2, String runListName3);

    /**
     * Set a flag that indicates if the game can be restored from the saved data
     */
    public static native void setSavedDataValid(boolean isValid);

    /**
     * Check whether the running state is in the UI
     */
    public static native boolean isRunningStateInUI();

    /**
     * Set the spell word
     */
    public static native void setSpellWord(String word, int letterFlags, int letterIdx);

    /**
     * Get spell word letter status
     *
     * @return spell word letter status
     */
    public static native int getSpellWordStatus();

    /**
     * Get the current spell word length
     *
     * @return spell word length
     */
    public static native int getSpellWordLen();

    /**
     * Get the spell word letter index
     */
    public static native int getSpellWordLetterIdx();

    /**
     * Get the HUD message
     *
     * @return the string that will be displayed in the hud message
     */
    public static native String getHudMessage();

    /**
     * Get the number of stars in the HUD message
     * @return number of stars
     */
    public static native int getHudMsgStars();

    /**
     * Get the XP in the HUD message
     * @return number of XP
     */
    public static native int getHudMsgXp();

    /**
     * Get the distance in the HUD message
     * @return the distance
     */
    public static native int getHudMsgDist();


    /**
     * Spell word letter had been obtained, get the letter
     *
     * @param idx Index for which letter to obtain
     * @return Resulting spell word letter at that index
     */
    public static native char getSpellWordLetter(int idx);

    /**
     * Determine if the active mission is complete
     */
    public static native boolean getActiveMissionComplete();

    /**
     * Sets the mission completion display message.
     */
    public static native void setMissionCompletionHudMessage(String missionDisplay);

    /**
     * Get the number of run lists
     *
     * @return The number of run lists
     */
    public static native int getNumRunLists();

    /**
     * Get the current run list block index
     */
    public static native int getRunListBlockIndex();

    /**
     * Get the first current run list
     */
    public static native String getCurrentRunList1();

    /**
     * Get the second current run list
     */
    public static native String getCurrentRunList2();

    /**
     * Get the third current run list
     */
    public static native String getCurrentRunList3();

    /**
     * Gets the last milestone distance
     */
    public static native int getLastMilestoneDistance();

    /**
     * Handle a mulligan
     */
    public static native void handleMulligan();

    /**
     * Determine if the given game state is an in-game state
     */
    public static native boolean isGameStateInGame(int gameState);

    /**
     * Get the current count of the active mission
     */
    public static native int getActiveMissionCurrentCount();

    /**
     * Check whether sending analytics was requested
     */
    public static native boolean requestToSendAnalytics();

    /**
     * Check whether analytics are clear to send
     */
    public static native boolean clearToSendAnalytics();

    /**
     * Set a request to send analytics flag
     */
    public static native void setRequestToSendAnalytics(boolean requestVal);

    /**
     * Set the clear to send analytics flag
     */
    public static native void setClearToSendAnalytics(boolean clearVal);

    /**
     * Get the analytics key
     */
    public static native String getCurAnalyticsKey();

    /**
     * Get the analytics kingdom
     */
    public static native String getCurAnalyticsKingdom();

    /**
     * Get the analytics phylum
     */
    public static native String getCurAnalyticsPhylum();

    /**
     * Get the analytics class
     */
    public static native String getCurAnalyticsClass();

    /**
     * Get the analytics family
     */
    public static native String getCurAnalyticsFamily();

    /**
     * Get the analytics genus
     */
    public static native String getCurAnalyticsGenus();

    /**
     * Get the analytics value
     */
    public static native String getCurAnalyticsValue();

    /**
     * Get the analytics milestone
     */
    public static native String getCurAnalyticsMilestone();

    /**
     * Get the analytics timestamp
     */
    public static native String getCurAnalyticsTimestamp();

    /**
     * Get the analytics key/value pairs
     */
    public static native String getCurAnalyticsStr();

    /**
     * Enters the game
     */
    public static native void enterGame();

    /**
     * Gets whether the round has been saved when finishing a round
     */
    public static native boolean getSavedOnFinish();

    /**
     * Gets the cycle index
     */
    public static native int getCycleIndex();

    /**
     * Gets the number of mulligans used
     */
    public static native int getNumMulligansUsed();

    /**
     * Gets the total cost of mulligans used
     */
    public static native int getTotalCostOfMulligansUsed();

    /**
     * Get current player score
     *
     * The player's score this round
     */
    public static native int getPlayerScore();

    /**
     * Get current player stars
     *
     * The player's stars this round
     */
    public static native int getPlayerStars();

    /**
     * Get current player distance
     */
    public static native int getPlayerDistance();

    /**
     * Get current player hit flags
     *
     * Bitmask representing the hit/miss state of the player this round
     */
    public static native int getPlayerHitFlags();

    /**
     * Set the config data to the boost manager.
     */
    public static native void boostMgrUpdateWithConfigData();

    /**
     * Handle a boost selection for the same round.
     * @param boostIdx the selected boost
     * @param prevBoostIdx the previous selected boost
     * @param level the upgrade level of this boost
     */
    public static native void boostMgrSetSelectedBoost(int boostIdx, int prevBoostIdx, int level);

    /**
     * One-time native setup with the screen size in pixels
     */
    public static native void onetimeFuelInit(int width, int height);

    /**
     * Activates the current set of selected boosts.
     */
    public static native void boostMgrActivateBoosts();

    /**
     * Reset the boost manager.
     */
    public static native void boostMgrReset();

    /**
     * Get the star multiplier for this run.
     */
    public static native int boostMgrGetStarMultiplier();

    /**
     * Set whether the achievements feature is active.
     */
    public static native void setAchievementsFeatureActive(boolean isEnabled);

    /**
     * Set an integer config value.
     */
    public static native void setIntConfig(String key, int value);

    /**
     * Set a float config value.
     */
    public static native void setFloatConfig(String key, float value);

    /**
     * Set a boolean config value.
     */
    public static native void setBoolConfig(String key, boolean value);

    /**
     * Set an experiment variant.
     */
    public static native void setExperimentVariant(String key, int value);

    /**
     * Set a string config value.
     */
    public static native void setStringConfig(String key, String value);

    /**
     * Set the active mission.
     */
    public static native void setActiveMission(String id, int type, long hikesPerMile, long target, boolean completed);

    /**
     * Set a long config value.
     */
    public static native void setLongConfig(String key, long value);

    /**
     * Returns the star value native code gives a boost at the given upgrade level.
     */
    public static native int boostMgrGetBoostStarValueForUpgradeLevel(int boostIdx, int level);

    /**
     * Passes the current game id to native code as a long.
     */
    public static native void setCurrentGameId(long currentGameId);

    /**
    * Set whether the game is paused
    */
    public static native void setPaused(boolean paused);

    /**
     * Get the current game state from C++
     */
    public static native int getCurrentRTGameState();

    /**
     * Set the "done" state for the game results view
     */
    public static native void setGameResultsComplete();

    /**
     * Set the final "faded-out" state for the game results view
     */
    public static native void setGameResultsFadedOut();

    /*
     * Enters the game score 3D view
     */
    public static native void enterGameScore3DView(String message, String runList1, int selectedSlot, int workerType, int xp, boolean animType);

    /*
     * Removes the game score 3D view
     */
    public static native void removeGameScore3DView();

    /*
     * Changes the animations for the game score screen
     *
     * @param selectedView Sub view
     * @param shouldRun Whether or not to perform animation
     */
    public static native void changeGameScoreAnims(int selectedView, boolean shouldRun);

    /**
     * Get current frame count in C++
     *
     * @return frame count
     */
    public static native int getFrameCount();


    /**
     * Resets the native frame counter returned by getFrameCount.
     */
    public static native void clearFrameCount();

    /**
     * Clears achievement stats that native code keeps for one round.
     */
    public static native void clearAchievementOneRoundStats();

    /**
     * Save the game on resign
     */
    public static native boolean saveGameOnResign();

    /**
     * Set whether the try-again dialog completes the turn
     */
    public static native void setTryAgainCompleteTurn(boolean completeTurn);

    /**
     * Release what onetimeFuelInit set up and leave the run
     */
    public static native void onetimeFuelCleanup();

    /**
     * Tell C++ the pinch-me dialog is showing
     */
    public static native void setPinchMeDialogActive();

    /**
     * Tell C++ the try-again dialog is showing
     */
    public static native void setTryAgainDialogActive();

    /**
     * Tell C++ the FTUE death dialog is showing
     */
    public static native void setFtueDeathDialogActive();

    /**
     * Tell C++ the FTUE complete dialog is showing
     */
    public static native void setFtueCompleteDialogActive();

    /**
     * Get the FTUE intro message index
     */
    public static native int getFtueIntroIndex();

    /**
     * Get the FTUE in-game (death) message index, starting at 1
     */
    public static native int getFtueInGameIndex();

    /**
     * Skip the FTUE
     */
    public static native void setFtueSkip();

    /**
     * Get the distance in the HUD distance message
     */
    public static native int getDistCount();

    /**
     * Get the stars in the HUD distance message
     */
    public static native int getStarCount();

    /**
     * Get the XP earned this run
     */
    public static native int getXpRewardTotal();

    /**
     * Get the number of spell word tiles to show
     */
    public static native int getLettersNeeded();

    /**
     * Get the number of letters in the spell word
     */
    public static native int getLettersTotal();

    /**
     * Set the spell word label from the letter status
     */
    public static native void setSpellWordLabel(int letterFlags);

    /**
     * Get the turn data for analytics: jumpCount, dangerHits, impacts, hitTypes, curDistance, curScore
     */
    public static native Map<String, String> postTurnData();
}
