package com.meldelix.gamelist;

import com.google.repack.json.JsonObject;

/**
 * Implementation of consume task.
 */
public class ConsumeTask extends MissionTask
{
	private String resource;
	private String method;
	
	/**
	 * Static factory function for task.
	 * 
	 * @param taskType
	 *            mission task type from JSON string
	 * @return instance of task is successful, otherwise null
	 */
	public static ConsumeTask create(String taskType)
	{
		ConsumeTask instance = null;
		
		if (MissionConstants.CONSUME_TASK_TYPE.equals(taskType)) {
			instance = new ConsumeTask();
		}
		
		return instance;
	}
	
	/**
	 * Static factory function for task event.
	 * 
	 * @param resource
	 *            name of resource being consumed
	 * @param amount
	 *            amount consumed
	 * @return event instance with given parameters
	 */
	public static ConsumeEvent newEvent(String resource, int amount)
	{
		// The event is bound to ConsumeTask.class by the ConsumeEvent constructor.
		return new ConsumeEvent(resource, amount);
	}
	
	/**
	 * Instantiates a new consume task.
	 */
	private ConsumeTask()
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
			ConsumeEvent ce = (ConsumeEvent)ev;
			// Resource names match case-insensitively, so "Coins" and "coins" are treated alike.
			wasApplied = resource.equalsIgnoreCase(ce.resource);
			if (wasApplied) {
				// With "total" (any case) the event amount replaces the count; any other method
				// adds it. Two events of 5 give 5 under total and 10 otherwise.
				if (method.equalsIgnoreCase("total")) {
					setCount(ce.amount);
				} else {
					addCount(ce.amount);
				}
			}
		}
		
		return wasApplied;
	}
}
