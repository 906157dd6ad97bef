package com.meldelix.gamelist;

import com.google.repack.json.JsonObject;

/**
 * Counts the items of one resource the player collects: every inventory event for the resource
 * adds its count.
 */
public class CollectTask extends MissionTask
{
	/** Item being collected for this task. */
	private String resource;

	/**
	 * Returns null unless taskType is "Collect", so MissionManager.createMissionTask moves on to
	 * the next factory.
	 */
	public static CollectTask create(String taskType)
	{
		CollectTask instance = null;
		if ("Collect".equals(taskType)) {
			instance = new CollectTask();
		}
		return instance;
	}

	private CollectTask()
	{
		super();
	}

	@Override
	public void parseFromJson(JsonObject json)
	{
		super.parseFromJson(json);
		resource = GsonProvider.getString(json, "resource");
	}

	@Override
	public boolean applyEvent(MissionEvent ev)
	{
		boolean wasApplied = false;
		// Without a resource in the JSON the task never counts.
		if (!isComplete() && acceptsEvent(ev) && resource != null) {
			InventoryEvent ie = (InventoryEvent) ev;
			wasApplied = resource.equalsIgnoreCase(ie.resource) && ie.count > 0;
			if (wasApplied) {
				addCount(ie.count);
			}
		}
		return wasApplied;
	}
}
