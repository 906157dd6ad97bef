/*
 * Event naming a consumed resource and quantity, tied to ConsumeTask through the base constructor.
 */
package com.meldelix.gamelist;

class ConsumeEvent extends MissionEvent
{
	/** consumed resource name */
	public String resource;
	
	/** consumed quantity */
	public int amount;
	
	ConsumeEvent(String res, int amt)
	{
		super(ConsumeTask.class);
		resource = res;
		amount = amt;
	}
}
