package com.meldelix.gamelist;

/**
 * Counts challenges sent: value events whose value is "challenge". The "total" (or "count") of
 * the task definition is the number needed.
 */
public class ChallengeTask extends ValueEventTask
{
	/**
	 * Returns null unless taskType is "Challenge", so MissionManager.createMissionTask moves on to
	 * the next factory.
	 */
	public static ChallengeTask create(String taskType)
	{
		return "Challenge".equals(taskType) ? new ChallengeTask() : null;
	}

	private ChallengeTask()
	{
		super("challenge");
	}
}
