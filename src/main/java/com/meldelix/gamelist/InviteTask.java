package com.meldelix.gamelist;

/**
 * Counts friends invited: value events whose value is "invite". The "total" (or "count") of
 * the task definition is the number needed.
 */
public class InviteTask extends ValueEventTask
{
	/**
	 * Returns null unless taskType is "Invite", so MissionManager.createMissionTask moves on to
	 * the next factory.
	 */
	public static InviteTask create(String taskType)
	{
		return "Invite".equals(taskType) ? new InviteTask() : null;
	}

	private InviteTask()
	{
		super("invite");
	}
}
