package com.meldelix.gamelist;

import com.google.repack.json.JsonObject;

/**
 * Counts challenges sent: value events whose value is "challenge". The "total" (or "count") of
 * the task definition is the number needed.
 */
public class ChallengeTask extends MissionTask
{
	/**
	 * Returns null unless taskType is "Challenge", so MissionManager.createMissionTask moves on to
	 * the next factory.
	 */
	public static ChallengeTask create(String taskType)
	{
		ChallengeTask instance = null;
		if ("Challenge".equals(taskType)) {
			instance = new ChallengeTask();
		}
		return instance;
	}

	private ChallengeTask()
	{
		super();
	}

	@Override
	public void parseFromJson(JsonObject json)
	{
		super.parseFromJson(json);
	}

	@Override
	public boolean applyEvent(MissionEvent ev)
	{
		boolean wasApplied = false;
		if (!isComplete() && acceptsEvent(ev)) {
			wasApplied = "challenge".equals(((ValueEvent) ev).value);
			if (wasApplied) {
				addCount(1);
			}
		}
		return wasApplied;
	}
}
