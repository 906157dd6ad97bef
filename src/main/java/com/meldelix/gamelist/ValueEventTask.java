package com.meldelix.gamelist;

/**
 * Counts value events whose value is the one the task type gives: one for each such event, up to
 * the "total" (or "count") of the task definition.
 */
public class ValueEventTask extends MissionTask
{
	/** The event value that counts. */
	private final String value;

	protected ValueEventTask(String value)
	{
		super();
		this.value = value;
	}

	@Override
	public boolean applyEvent(MissionEvent ev)
	{
		boolean wasApplied = false;
		if (!isComplete() && acceptsEvent(ev)) {
			wasApplied = value.equals(((ValueEvent) ev).value);
			if (wasApplied) {
				addCount(1);
			}
		}
		return wasApplied;
	}
}
