/*
 * A mission task that counts one for each value event whose value equals the setting read from the
 * task's JSON.
 */
package com.meldelix.gamelist;

import com.google.repack.json.JsonObject;

public class ConfigureTask extends MissionTask
{
	/** Setting value being tracked by this task. */
	private String setting;
	
	public static ConfigureTask create(String taskType)
	{
		// Null is returned for any other type, so a caller can try the next factory.
		ConfigureTask instance = null;
		
		if (MissionConstants.CONFIGURE_TASK_TYPE.equals(taskType)) {
			instance = new ConfigureTask();
		}
		return instance;
	}
	
	private ConfigureTask()
	{
		super();
	}
	
	@Override
	public void parseFromJson(JsonObject json)
	{
		super.parseFromJson(json);
		
		setting = GsonProvider.getString(json, "setting");
	}
	
	@Override
	public boolean applyEvent(MissionEvent ev)
	{
		boolean wasApplied = false;
		
		// When the JSON has no setting, no event can ever match.
		if (!isComplete() && acceptsEvent(ev) && setting != null) {
			ValueEvent ma = (ValueEvent)ev;
			// This comparison is case-sensitive, unlike the consume and game-type tasks.
			wasApplied = setting.equals(ma.value);
			if (wasApplied) {
				addCount(1);
			}
		}
		
		return wasApplied;
	}
}
