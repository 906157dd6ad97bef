package com.meldelix.gamelist;

class TimedEvent extends MissionEvent
{
	/** timed event name */
	public String name;
	
	/** time stamp */
	public long timestamp;
	
	/**
	 * Instantiates a new timer event.
	 */
	protected TimedEvent()
	{
		// Passes null as the class argument to MissionEvent; ConsumeEvent passes ConsumeTask.class
		// instead.
		super(null);
	}
}
