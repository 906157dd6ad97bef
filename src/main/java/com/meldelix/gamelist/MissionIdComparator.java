/*
 * Orders missions by ascending id; the manager uses it to sort its mission list.
 */
package com.meldelix.gamelist;

import java.util.Comparator;

final class MissionIdComparator
	implements Comparator<Mission>
{
	@Override
	public int compare(Mission object1, Mission object2)
	{
		return compareById(object1, object2);
	}
	
	public int compareById(Mission object1, Mission object2)
	{
		// It compares the ids rather than subtracting them, so extreme ids cannot overflow.
		return object1.getId() < object2.getId() ? -1 : object2.getId() < object1.getId() ? 1 : 0;
	}
	
}
