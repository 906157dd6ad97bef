/*
 * Filters the fragment's cached users for a search string in the background and shows the result.
 * A null or empty string yields the cached list itself. Otherwise the first entry is either the
 * exact user or a placeholder with id 0. It is followed by cached users whose name or display name
 * contains the text, ignoring case. Results are applied only if the task was not cancelled.
 */
package com.meldelix.gamelist;

import com.meldelix.wfframework.datamodel.WFUser;
import com.meldelix.wfframework.ui.user.UserSearchFragment;

import java.util.ArrayList;
import java.util.List;

public class UserSearchTask extends BaseTask<String, List<WFUser>> {
	final UserSearchFragment searchFragment;
	final WFUser exactUser;
	public UserSearchTask(UserSearchFragment searchFragment, WFUser exactUser) {
		super();
		this.searchFragment = searchFragment;
		this.exactUser = exactUser;
	}
	@Override
	protected List<WFUser> doInBackground(String... params) {
		String constraint = params[0];
		List<WFUser> result;
		if (constraint == null || constraint.length() == 0) {
			result = UserSearchFragment.getCachedUsers(searchFragment);
		}
		else {
			result = new ArrayList<WFUser>();
			// The placeholder is named by the hint text, a space and the typed text; with hint H
			// and text "ann" it is "H ann".
			WFUser textMatchUser = exactUser != null ? exactUser : new WFUser(0, this.searchFragment.getString(StringResourceIds.game_create_search_box_hint) + " " + constraint);
			//insert the text option at the beginning of the list
			result.add(0, textMatchUser);
			for (WFUser user : UserSearchFragment.getCachedUsers(this.searchFragment)) {
				// A cached user whose name equals the first entry's name, ignoring case, is
				// skipped so it is not listed twice; an exact user "Ann" excludes a cached "ann".
				if ((user.getName().toLowerCase().contains(constraint.toLowerCase()) ||
						user.getDisplayName().toLowerCase().contains(constraint.toLowerCase())) &&
						!user.getName().equalsIgnoreCase(textMatchUser.getName()))
				{
					result.add(user);
				}
			}
		}
		return result;
	}
	
	@Override
	protected void onPostExecute(List<WFUser> result) {
		if (!isTaskCancelled()) {
			UserSearchFragment.setDisplayedUsers(this.searchFragment, result);
			UserSearchFragment.getAdapter(this.searchFragment).notifyDataSetChanged();
		}
	}

}
