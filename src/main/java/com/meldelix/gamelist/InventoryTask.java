package com.meldelix.gamelist;

import com.google.repack.json.JsonObject;

public class InventoryTask extends MissionTask
{
	/** Item being tracked for this task. */
	private String resource;
	
	/** Accepted methods of counting towards this task */
	private String method;
	
	/** Creates a new InventoryTask
	 * @param taskType mission task type from JSON 
	 * @return instance of task is successful, otherwise null
	 */
	public static InventoryTask create(String taskType)
	{
		InventoryTask instance = null;
		
		if (MissionConstants.INVENTORY_TASK_TYPE.equals(taskType)) {
			instance = new InventoryTask();
		}
		
		return instance;
	}
	
	private InventoryTask()
	{
		super();
	}
	
	@Override
	public void parseFromJson(JsonObject json)
	{
		super.parseFromJson(json);
		
		resource = GsonProvider.getString(json, "resource");
		method = GsonProvider.getString(json, "method");
	}
	
	@Override
	public boolean applyEvent(MissionEvent ev)
	{
		boolean wasApplied = false;
		
		// Both resource and method must come from the JSON; if either is missing, the task never
		// counts.
		if (!isComplete() && acceptsEvent(ev) && resource != null && method != null) {
			InventoryEvent ie = (InventoryEvent)ev;
			// Resource names match case-insensitively.
			wasApplied = resource.equalsIgnoreCase(ie.resource);
			if (wasApplied) {
				// With "total" (any case) the event count replaces the task count: events of 3 and
				// then 4 leave 4, whereas adding them would give 7.
				if(method.equalsIgnoreCase("total")) {
					setCount(ie.count);
				}
				else {
					// Can keep adding count together to add additional inventory
					addCount(ie.count);
				}
			}
		}
		return wasApplied;
	}
}
