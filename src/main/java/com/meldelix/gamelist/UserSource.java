/*
 * Supplies the user count and the user at each position for the list adapter.
 */
package com.meldelix.gamelist;

import com.meldelix.wfframework.datamodel.WFUser;

public interface UserSource
{
	int getCount();
	WFUser getUser(int position);
}
