/*
 * A mission task that adds one for each game event whose game type matches the type from its JSON,
 * ignoring case.
 */
package com.meldelix.gamelist;

import com.google.repack.json.JsonObject;

public class GameCompleteTask extends MissionTask
{
	/** The game type that must be completed for the task. */
	private String gameType;
	
	public static GameCompleteTask create(final String taskType)
	{
		GameCompleteTask instance = null;
		
		if (MissionConstants.GAME_COMPLETE_TASK_TYPE.equals(taskType)) {
			instance = new GameCompleteTask();
		}
		return instance;
	}
	
	private GameCompleteTask()
	{
		super();
	}
	
	@Override
	public void parseFromJson(JsonObject json)
	{
		super.parseFromJson(json);
		gameType = GsonProvider.getString(json, "gametype");
	}
	
	@Override
	public boolean applyEvent(final MissionEvent ev)
	{
		boolean wasApplied = false;
		
		// When the JSON has no gametype, no event applies.
		if (!isComplete() && acceptsEvent(ev) && gameType != null) {
			final GameEvent ge = (GameEvent)ev;
			// The type "any" matches every game event, even one whose game type is null.
			if ("any".equalsIgnoreCase(gameType)) {
				wasApplied = true;
			} else {
				// equalsIgnoreCase returns false for a null event type, so such an event is not
				// counted.
				wasApplied = gameType.equalsIgnoreCase(ge.gameType);
			}
			if (wasApplied) {
				addCount(1);
			}
		}
		
		return wasApplied;
	}
}
