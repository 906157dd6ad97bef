package com.meldelix.gamelist;

class TimeEvent extends MissionEvent
{
	/** The time of the event, in milliseconds since the epoch. */
	long time;
	
	/**
	 * Instantiates a new time event.
	 */
	protected TimeEvent()
	{
		// Passes null as the class argument to MissionEvent, unlike ConsumeEvent.
		super(null);
	}
}
