package com.meldelix.gamelist;

import com.google.repack.json.JsonObject;

/**
 * Counts friends invited: value events whose value is "invite". The "total" (or "count") of
 * the task definition is the number needed.
 */
public class InviteTask extends MissionTask
{
	/**
	 * Returns null unless taskType is "Invite", so MissionManager.createMissionTask moves on to
	 * the next factory.
	 */
	public static InviteTask create(String taskType)
	{
		InviteTask instance = null;
		if ("Invite".equals(taskType)) {
			instance = new InviteTask();
		}
		return instance;
	}

	private InviteTask()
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
			wasApplied = "invite".equals(((ValueEvent) ev).value);
			if (wasApplied) {
				addCount(1);
			}
		}
		return wasApplied;
	}
}
