package com.meldelix.gamelist;

class GameResultEvent extends MissionEvent
{
	/** time stamp */
	long time;
	
	/** game type */
	String gameType;
	
	/**
	 * Instantiates a new result event.
	 */
	protected GameResultEvent()
	{
		// Passes null as the class argument to MissionEvent, unlike ConsumeEvent.
		super(null);
	}
}
