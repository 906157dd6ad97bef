package com.meldelix.gamelist;

class GameEvent extends MissionEvent
{
	/** game type */
	public String gameType;
	
	/**
	 * Instantiates a new game event.
	 */
	protected GameEvent()
	{
		// Passes null as the class argument to MissionEvent, unlike ConsumeEvent.
		super(null);
	}
}
