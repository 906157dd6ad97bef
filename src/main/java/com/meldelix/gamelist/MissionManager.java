package com.meldelix.gamelist;

import android.content.Context;

import com.meldelix.rwf.datamodel.RWFMission;
import com.meldelix.rwf.events.RWFMissionChangeEvent;
import com.meldelix.rwf.events.RWFWordMissionChangeEvent;
import com.meldelix.rwf.runningx.RunningInGameJNI;
import com.meldelix.wfframework.datamodel.WFAppConfig;
import com.meldelix.wfframework.datamodel.WFMissionResult;
import com.meldelix.wfframework.datamodel.WFUser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Holds the current mission level and the mission list, passes game events to every task, and
 * sends status updates and turn-ins through the config manager.
 */
public class MissionManager extends AuthenticatedRequestBase
{
	/** Logging tag. */
	private static String tag = MissionManager.class.getSimpleName();
	
	/**
	 * Shared by every instance; MissionIdComparator keeps no state.
	 */
	private static Comparator<Mission> comparator = new MissionIdComparator();
	
	/** The MissionLevel object for the current mission level. */
	private MissionLevel level;
	
	/** The list of Missions. */
	private List<? extends Mission> missions;
	
	@Override
	public void setAppContext(Context context)
	{
		super.setAppContext(context);
		// Initialised here so that StringResolver has a context before Mission.getDescription uses
		// it.
		StringResolver.getInstance().init(context);
	}
	
	/**
	 * Takes the application context and the missions stored with the current user; called once
	 * when the app's managers start.
	 * 
	 * @param context
	 *            Application context.
	 */
	public void init(Context context)
	{
		setAppContext(context);
		loadMissions();
	}
	
	/**
	 * Takes the mission level and the missions from the current user's stored data, where the
	 * user data the server sends keeps them (keys mission_level and missions). Without a current
	 * user, or without those keys, the missions held so far stay.
	 */
	public void loadMissions()
	{
		WFUser user = ServiceLocator.getUserManager().getCurrentUser();
		Map<String, String> data = user != null ? user.getExtendedData() : null;
		if (data != null) {
			updateFromMap(data);
			EventBus.getInstance().post(new RWFMissionChangeEvent());
		}
	}
	
	/**
	 * The word missions come in the list loadMissions reads; this tells the screens that show the
	 * word being spelled to read it again.
	 */
	public void loadWordMissions()
	{
		EventBus.getInstance().post(new RWFWordMissionChangeEvent());
	}
	
	/**
	 * Process an event. This should be called by code updates that aid game
	 * mission logging.
	 * 
	 * @param context
	 *            Application context.
	 * @param ev
	 *            Event to process
	 * @param callback
	 *            Optional callback, can be <code>null</code>
	 */
	public void processEvent(final Context context, final MissionEvent ev, final MissionEventCallback callback)
	{
		// Error code 1 means there is no mission data yet, and 2 means a null event. At or above
		// the maximum mission level, events are dropped with no callback at all; that check runs
		// before the null-event check.
		if (missions == null) {
			if (callback != null) {
				callback.onError(1, "Mission data not available yet.");
			}
		} else if (level != null && level.getLevel() >= WFAppConfig.getMaxMissionLevel()) {
			// Do nothing when level max is reached.
		} else if (ev == null) {
			if (callback != null) {
				callback.onError(2, "Task parameters is null.");
			}
		} else {
			// Sized to the whole mission list, since at most every mission can complete on one
			// event.
			final List<Mission> completed = new ArrayList<Mission>(missions.size());
			for (Mission mission : missions) {
				if (null == mission) {
					continue;
				}
				// State is captured before the tasks run so that the start and completion
				// transitions below can be detected.
				boolean preState = mission.isComplete();
				int preCount = mission.getCount();
				boolean autoTurnIn = false;
				for (MissionTask task : mission.getTasks()) {
					if (task != null) {
						// Every task sees the event, even after an earlier task returns true, and
						// |= keeps any true result.
						autoTurnIn |= task.applyEvent(ev);
						// A task reporting needsUpdate forces a background status send even when
						// the event applied to nothing.
						if (!autoTurnIn && task.needsUpdate()) {
							autoTurnIn = true;
						}
					}
				}
				// Logs "started" only on the event that lifts the summed count from 0 to above 0.
				if (preCount == 0 && mission.getCount() > 0) {
					// Analytics - mission started
					Analytics.getTracker().logEvent("missions", mission.getName(),
									"started", null, null, "1", null);
				}
				// Only a change from incomplete to complete counts, so a mission that was already
				// complete is not reported again.
				boolean nowComplete = !preState && mission.isComplete();
				// New completion? Record it to report to the callback.
				if (nowComplete) {
					completed.add(mission);
				}
				if (autoTurnIn) {
					// Passes nowComplete as the buyout argument; it reaches onMissionTurnedIn once
					// the status send succeeds.
					turnInInBackground(context, mission, nowComplete, null);
				}
			}
			
			if (callback != null) {
				// Called with an empty list when no mission completed on this event.
				callback.onComplete(completed);
			}
		}
	}
	
	/**
	 * Custom update handler - not for direct use by client code.
	 * 
	 * @param map
	 *            Raw parsed map.
	 */
	public void updateFromMap(Map<String, String> map)
	{
		final String levelString = map.get("mission_level");
		final String missionsString = map.get("missions");
		// Both keys must be present; otherwise the map is ignored and the current data is kept.
		if (levelString != null && missionsString != null) {
			final MissionLevel ml = ServiceLocator.getResourceManager().parseMissionLevel(GsonProvider.parse(levelString));
			final List<? extends Mission> mList = ServiceLocator.getResourceManager().parseMissions(GsonProvider.parse(missionsString));
			setData(ml, mList);
		}
	}
	
	/**
	 * Get the mission list.
	 * 
	 * @return the mission list
	 */
	public synchronized List<? extends Mission> getMissions()
	{
		return missions;
	}
	
	/**
	 * Sets the data into this manager. Direct use by client code is
	 * <strong>NOT</strong> recommended.
	 * 
	 * @param newLevel
	 *            mission level
	 * @param newMissions
	 *            mission list
	 */
	protected synchronized void setData(MissionLevel newLevel, List<? extends Mission> newMissions)
	{
		// A null argument keeps the existing level or list, so a response carrying only one of
		// them replaces only that one.
		if (newLevel != null) {
			level = newLevel;
		}
		if (newMissions != null) {
			missions = newMissions;
			// Sorts the given list in place by ascending mission id and stores that same list, so
			// it must be modifiable.
			Collections.sort(missions, getComparator());
		}
	}
	
	/**
	 * Logs a mission result to the analytics system.
	 * 
	 * @param mission
	 *            Mission object for this result.
	 * @param buyout
	 *            If the tasks were bought out (<code>true</code>) or completed
	 *            normally.
	 * @param result
	 *            Server response data.
	 */
	protected static void logResult(Mission mission, boolean buyout, WFMissionResult result)
	{
		if (mission != null) {
			// Analytics - mission turned in
			String name = mission.getName();
			String value = (buyout ? "buyout" : "turned_in");
			Analytics.getTracker().logEvent("missions", name, value, null, null, "1", null);
		}
		
		// result must be non-null, even when mission is null.
		if (result.getLevelUp() != null) {
			LevelUpReward levelUp = result.getLevelUp();
			String itemName = "";
			String itemValue = "";
			String itemCount = "";
			// A coin reward takes precedence over an item. With neither, the name and value are
			// logged as empty strings.
			if (levelUp.getCoin() > 0) {
				itemName = "reward_coin";
				itemValue = String.valueOf(levelUp.getCoin());
			} else if (levelUp.getItem() != null) {
				itemName = "reward_item";
				itemValue = levelUp.getItem();
			}
			// itemCount is the new level number when the result carries a level, and an empty
			// string otherwise.
			if (result.getLevel() != null) {
				itemCount = String.valueOf(result.getLevel().getLevel());
			}
			Analytics.getTracker().logEvent("missions", "level", itemName, itemValue, null, itemCount, null);
		}
	}
	
	/**
	 * Sends the mission task status without feedback. This is called
	 * automatically when a mission task changes in game.
	 * 
	 * @param context
	 *            Application context.
	 * @param mission
	 *            Mission to turn in.
	 * @param buyout
	 *            Whether the mission has just been completed.
	 * @param callback
	 *            Callback to invoke on completion.
	 */
	protected void turnInInBackground(final Context context, final Mission mission,
									  final boolean buyout, final ResultCallback<Void> callback)
	{
		if (mission == null) {
			if (callback != null) {
				callback.onError(null, "Mission object is null");
			}
		} else {
			final BackgroundTurnInCallback internalCallback =
				new BackgroundTurnInCallback(this, callback, context, mission, buyout);
			// Sends this mission's current status JSON. On success, the internal callback runs
			// onMissionTurnedIn before notifying the caller.
			ServiceLocator.getConfigManager().updateMissionStatus(getAppContext(),
									  mission.getName(), mission.getStatusJson(),
									  internalCallback,
									  ThreadMode.BackgroundThreadCallbackToUI);
		}
	}
	
	/**
	 * Follows a status send: a mission just completed is turned in for its reward. Note: will be
	 * invoked on the foreground thread. Perform long operations in a background
	 * thread/task.
	 * 
	 * @param context
	 *            Application Context.
	 * @param mission
	 *            Mission object that was turned in.
	 * @param buyout
	 *            Whether the mission has just been completed.
	 */
	protected void onMissionTurnedIn(final Context context, final Mission mission, boolean buyout)
	{
		// Override this method to perform actions following a mission turn in.
		if (buyout && mission.isComplete()) {
			turnIn(context, mission, false, null);
		}
	}
	
	/**
	 * Initiates a mission turn in.
	 * 
	 * @param context
	 *            Application context.
	 * @param mission
	 *            Mission to turn in.
	 * @param buyout
	 *            <strong>True</strong> to force the completion of the tasks and
	 *            award any rewards.
	 * @param callback
	 *            Callback to invoke on completion.
	 */
	public void turnIn(final Context context, final Mission mission,
					   final boolean buyout, final ResultCallback<WFMissionResult> callback)
	{
		if (mission == null) {
			if (callback != null) {
				callback.onError(null, "Mission object is null");
			}
		} else {
			final TurnInResultCallback internalCallback =
				new TurnInResultCallback(this, callback, buyout, context, mission);
			// The result is handled by TurnInResultCallback, which replaces level and mission data
			// before notifying the caller.
			ServiceLocator.getConfigManager().turnInMission(getAppContext(),
										mission.getName(), buyout,
										internalCallback,
										ThreadMode.BackgroundThreadCallbackToUI);
		}
	}
	
	/**
	 * Gets the comparator used to sort the mission list.
	 * 
	 * @return mission list comparator
	 */
	protected Comparator<Mission> getComparator()
	{
		return comparator;
	}
	
	/**
	 * Creates the task.
	 * 
	 * @param taskType
	 *            the task type
	 * @return the mission task
	 */
	public MissionTask createMissionTask(final String taskType)
	{
		// Factories are tried in this order and the first non-null result is returned; a type that
		// no factory recognises gives null. A new task type needs its factory added to this chain.
		MissionTask task = WordRegexRule.create(taskType);
		if (task == null) {
			task = WordScoreRule.create(taskType);
			if (task == null) {
				task = WordLengthRule.create(taskType);
				if (task == null) {
					task = ConfigureTask.create(taskType);
					if (task == null) {
						task = GameCompleteTask.create(taskType);
						if (task == null) {
							task = ConsecutiveDaysTask.create(taskType);
							if (task == null) {
								task = TimespanRule.create(taskType);
								if (task == null) {
									task = WinTask.create(taskType);
									if (task == null) {
										task = LetterCountRule.create(taskType);
										if (task == null) {
											task = ConsumeTask.create(taskType);
											if (task == null) {
												task = ChallengeTask.create(taskType);
												if (task == null) {
													task = CollectTask.create(taskType);
													if (task == null) {
														task = InventoryTask.create(taskType);
														if (task == null) {
															task = InviteTask.create(taskType);
															if (task == null) {
																task = GamesOnDaysTask.create(taskType);
															}
														}
													}
												}
											}
										}
									}
								}
							}
						}
					}
				}
			}
		}
		if (task == null) {
			task = createRunningTask(taskType);
		}
		return task;
	}

	// ---- The running game's missions: the word being spelled and the achievement being run for

	/**
	 * The running game's task types: the word a word mission spells, or the deed an achievement
	 * counts in the run (named as in MissionType). Null for any other type.
	 */
	static MissionTask createRunningTask(final String taskType)
	{
		MissionTask[] tasks = {SpellWordMission.forName(taskType), DistanceMission.forName(taskType),
			PickupStarsMission.forName(taskType), SmashBreakablesMission.forName(taskType),
			PickupMagnetMission.forName(taskType), SlideUnderObstaclesMission.forName(taskType),
			KnockdownRunnersMission.forName(taskType), SmashBarrelsMission.forName(taskType),
			SmashHayMission.forName(taskType), PickupStarBagMission.forName(taskType),
			SmashCrateMission.forName(taskType), JumpTNTMission.forName(taskType),
			RunOnCartsMission.forName(taskType), JumpOnBullsMission.forName(taskType),
			PickupRocketMission.forName(taskType), RunOnBusesMission.forName(taskType),
			PickupBigStarsMission.forName(taskType), SmashMelonsMission.forName(taskType),
			SurviveAlleywaysMission.forName(taskType), ChainBullHopsMission.forName(taskType),
			JumpOverOncomingBullsMission.forName(taskType), RunOnRampsMission.forName(taskType),
			ChainBusJumpsMission.forName(taskType), ChainExplodeTNTMission.forName(taskType),
			RunMetersOnScaffoldingMission.forName(taskType), MetersWithNoJumpsMission.forName(taskType),
			MetersOnCenterLaneMission.forName(taskType), MetersWithNoSlidingMission.forName(taskType),
			MetersWithNoPickUpsMission.forName(taskType), StumblesMission.forName(taskType),
			TotalScoreMission.forName(taskType)};
		for (MissionTask task : tasks) {
			if (task != null) {
				return task;
			}
		}
		return null;
	}

	/** The id of the word mission being spelled; -1 until it is first asked for. */
	private int currentWordId = -1;

	/** The word mission advanceWord last found spelled. */
	private RWFMission lastCompletedWord;

	/** The word missions, in mission order. */
	public synchronized List<RWFMission> getWordMissions()
	{
		List<RWFMission> words = new ArrayList<RWFMission>();
		if (missions != null) {
			for (Mission mission : missions) {
				if (MissionHelper.isWordMission(mission)) {
					words.add((RWFMission) mission);
				}
			}
		}
		return words;
	}

	/** The achievement missions, in mission order. */
	public synchronized List<RWFMission> getAchievementMissions()
	{
		List<RWFMission> achievements = new ArrayList<RWFMission>();
		if (missions != null) {
			for (Mission mission : missions) {
				if (MissionHelper.isAchievement(mission)) {
					achievements.add((RWFMission) mission);
				}
			}
		}
		return achievements;
	}

	/**
	 * The word mission being spelled: the one advanceMission moved to, else the first one not yet
	 * spelled. Null when there is none. It stays the current one after its word is spelled, until
	 * advanceMission.
	 */
	public synchronized RWFMission getCurrentMission()
	{
		return getMissionAt(0);
	}

	/**
	 * The word mission this many places after the current one (0 is the current one), or null.
	 */
	public synchronized RWFMission getMissionAt(int offset)
	{
		List<RWFMission> words = getWordMissions();
		int current = -1;
		for (int i = 0; i < words.size() && current < 0; i++) {
			if (words.get(i).getId() == currentWordId) {
				current = i;
			}
		}
		if (current < 0) {
			for (int i = 0; i < words.size() && current < 0; i++) {
				if (!words.get(i).isComplete()) {
					current = i;
				}
			}
			if (current < 0) {
				return null;
			}
			currentWordId = words.get(current).getId();
		}
		int index = current + offset;
		return index >= 0 && index < words.size() ? words.get(index) : null;
	}

	/** The word of the current word mission, or null. */
	public SpellWordMission getSpellWord()
	{
		return MissionHelper.getSpellWord(getCurrentMission());
	}

	/**
	 * Takes the letters found in the run just ended from the native side into the current word.
	 * A word now spelled counts once and becomes the last completed word; its progress goes to
	 * the server either way.
	 */
	public synchronized void advanceWord()
	{
		RWFMission mission = getCurrentMission();
		SpellWordMission word = MissionHelper.getSpellWord(mission);
		if (word == null) {
			return;
		}
		boolean wasComplete = word.isComplete();
		word.setWordStatus(word.getWordStatus() | RunningInGameJNI.getSpellWordStatus());
		boolean nowComplete = !wasComplete && word.isComplete();
		if (nowComplete) {
			word.advanceIfComplete();
			lastCompletedWord = mission;
		}
		turnInInBackground(getAppContext(), mission, nowComplete, null);
		EventBus.getInstance().post(new RWFWordMissionChangeEvent());
	}

	/** The word mission advanceWord last found spelled, or null. */
	public synchronized RWFMission getLastCompletedWord()
	{
		return lastCompletedWord;
	}

	/** Moves on to the next word mission. */
	public synchronized void advanceMission()
	{
		RWFMission next = getMissionAt(1);
		currentWordId = next != null ? next.getId() : -1;
		EventBus.getInstance().post(new RWFWordMissionChangeEvent());
	}

	/** The first achievement not yet complete, or null. */
	public synchronized RWFMission getActiveMission()
	{
		for (RWFMission mission : getAchievementMissions()) {
			if (!mission.isComplete()) {
				return mission;
			}
		}
		return null;
	}

	/**
	 * Takes the active achievement's count from the native side after a run; the whole target
	 * when the native side reports it done. A changed count goes to the server, as a completion
	 * once the achievement is complete.
	 */
	public synchronized void markMissionComplete()
	{
		RWFMission mission = getActiveMission();
		MissionTask task = MissionHelper.getFirstTask(mission);
		if (task == null) {
			return;
		}
		int count = RunningInGameJNI.getActiveMissionCurrentCount();
		if (RunningInGameJNI.getActiveMissionComplete()) {
			count = Math.max(count, task.getTotal());
		}
		if (count > task.getCount()) {
			task.setCount(count);
		}
		if (task.needsUpdate()) {
			turnInInBackground(getAppContext(), mission, mission.isComplete(), null);
			EventBus.getInstance().post(new RWFMissionChangeEvent());
		}
	}

	/** The achievements completed so far, in mission order. */
	public List<Achievement> getAchievements()
	{
		List<Achievement> completed = new ArrayList<Achievement>();
		for (RWFMission mission : getAchievementMissions()) {
			if (mission.isComplete()) {
				completed.add(Achievement.fromMission(mission));
			}
		}
		return completed;
	}
}
