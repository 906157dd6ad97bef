/*
 * A mission task that adds one for each event acceptsEvent admits, until the task is complete.
 */
package com.meldelix.gamelist;

import com.google.repack.json.JsonObject;

public class WinTask extends MissionTask
{
	public static WinTask create(String taskType)
	{
		WinTask instance = null;
		
		if (MissionConstants.WIN_TASK_TYPE.equals(taskType)) {
			instance = new WinTask();
		}
		return instance;
	}
	
	private WinTask()
	{
		super();
	}
	
	@Override
	public void parseFromJson(JsonObject json)
	{
		// No fields beyond those of the base task are read.
		super.parseFromJson(json);
	}
	
	@Override
	public boolean applyEvent(MissionEvent ev)
	{
		boolean wasApplied = false;
		
		// The event's content is never examined, so each admitted event counts one.
		if (!isComplete() && acceptsEvent(ev)) {
				addCount(1);
				wasApplied = true;
			
		}
		
		return wasApplied;
	}
}
