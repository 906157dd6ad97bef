package com.meldelix.gamelist;

class ValueEvent extends MissionEvent
{
	/** generic event value */
	public String value;
	
	/**
	 * Instantiates a new generic value event.
	 */
	protected ValueEvent()
	{
		// Passes null as the class argument to MissionEvent, unlike ConsumeEvent.
		super(null);
	}
}
