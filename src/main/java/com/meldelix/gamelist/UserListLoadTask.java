/*
 * Background task that fetches suggested users off the UI thread. On completion it stores them as
 * both the cached and the displayed users and attaches the adapter to the list view. It then
 * starts a search for the current username text.
 */
package com.meldelix.gamelist;

import com.meldelix.wfframework.datamodel.WFUser;
import com.meldelix.wfframework.ui.user.UserSearchFragment;

import java.util.List;

public class UserListLoadTask extends BaseTask<Void, List<WFUser>> {
	final UserSearchFragment fragment;
	public UserListLoadTask(UserSearchFragment fragment) {
		super();
		this.fragment = fragment;
	}
	@Override
	protected List<WFUser> doInBackground(Void... params) {
		return fragment.getSuggestedUsers();
	}
	
	@Override
	protected void onPostExecute(List<WFUser> result) {
		UserSearchFragment.setCachedUsers(this.fragment, result);
		UserSearchFragment.setDisplayedUsers(this.fragment, result);
		UserSearchFragment.getListView(this.fragment).setAdapter(UserSearchFragment.getAdapter(this.fragment));
		fragment.startSearch(UserSearchFragment.getSearchUsername(this.fragment), null);
	}

}
