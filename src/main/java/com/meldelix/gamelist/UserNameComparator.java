/*
 * Comparator that orders users by name, ignoring case by lowercasing both names; for example "bob"
 * sorts after "Alice".
 */
package com.meldelix.gamelist;

import com.meldelix.wfframework.datamodel.WFUser;
import com.meldelix.wfframework.ui.user.UserSearchFragment;

import java.util.Comparator;

public class UserNameComparator implements Comparator {
	final UserSearchFragment fragment;
	public UserNameComparator(UserSearchFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public int compare(Object lhs, Object rhs) {
		return compareByName((WFUser)lhs, (WFUser)rhs);
	}
	
	public int compareByName(WFUser user1, WFUser user2) {
		return user1.getName().toLowerCase().compareTo(user2.getName().toLowerCase());
	}

}
