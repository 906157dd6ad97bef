package com.meldelix.gamelist;

class InventoryEvent extends MissionEvent
{
	/** item count */
	public int count;
	
	/** item name */
	public String resource;
	
	/**
	 * Instantiates a new inventory event.
	 */
	protected InventoryEvent()
	{
		// Passes null as the class argument to MissionEvent, unlike ConsumeEvent.
		super(null);
	}
}
