/*
 * List adapter over the fragment's displayed users. Each row shows the user's name and an avatar
 * tile. A new cell is inflated, with its holder stored in its tag, only when no recycled view is
 * passed in. A user with id 0 is drawn as a search entry with a magnifying glass and the default
 * avatar. Other users show a Facebook picture when they have a Facebook id and the network reports
 * Facebook linked. Otherwise they get the default avatar with the first letter of their name.
 */
package com.meldelix.gamelist;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.meldelix.wfframework.datamodel.WFUser;
import com.meldelix.wfframework.ui.user.UserSearchFragment;

public class UserListAdapter extends BaseAdapter {
	final UserSearchFragment fragment;
	public UserListAdapter(UserSearchFragment fragment) {
		super();
		this.fragment = fragment;
	}
	@Override
	public Object getItem(int position) {
		return this.getUser(position);
	}

	@Override
	public int getCount() {
		// A null list counts as 0 rows, so getUser is never reached for it through the list.
		return UserSearchFragment.getDisplayedUsers(this.fragment) == null ? 0 : UserSearchFragment.getDisplayedUsers(this.fragment).size();
	}

	public WFUser getUser(int position) {
		return UserSearchFragment.getDisplayedUsers(this.fragment).get(position);
	}
	
	@Override
	public long getItemId(int position) {
		// Ids are positions, so an id names a different user once the displayed list changes.
		return position;
	}

	@Override
	public View getView(int index, View view, ViewGroup parent) {
		UserListItemHolder itemHolder;
		View cell;
		if (view == null) {
			cell = View.inflate(this.fragment.getSafeContext(), Layout.user_search_cell, null);
			itemHolder = new UserListItemHolder(this.fragment, cell);
			cell.setTag(itemHolder);
		}
		else {
			cell = view;
			itemHolder = (UserListItemHolder)cell.getTag();
		}
		
		WFUser user = this.getUser(index);

		// Every visibility, text and image is set on each call because a recycled cell still shows
		// the previous user.
		itemHolder.detailView.setVisibility(user.getFacebookId() > 0 ? View.VISIBLE : View.GONE);
		itemHolder.tileLetterView.setVisibility(View.VISIBLE);
		itemHolder.magnifyingGlassView.setVisibility(View.GONE);
		
		boolean linkedToFacebook = Analytics.getNetwork().isFacebookLinked();
		
		// Id 0 marks the search-text entry that UserSearchTask puts first in the list.
		if (user.getUserId() == 0) {
			itemHolder.nameView.setText(user.getName());
			itemHolder.magnifyingGlassView.setVisibility(View.VISIBLE);

	        itemHolder.tileView.setBackgroundResource(this.fragment.getDefaultAvatarResId());
	        itemHolder.tileLetterView.setVisibility(View.GONE);
	        itemHolder.tileView.setImageBitmap(null);
		}
		else {
			boolean useFacebookLetter = user.getFacebookId() > 0 && linkedToFacebook;
			if (useFacebookLetter) {
				itemHolder.nameView.setText(user.getName());
				itemHolder.detailView.setText(user.getFacebookName());
		    	long facebookId = user.getFacebookId();
		    	itemHolder.tileLetterView.setText("");
				itemHolder.tileView.setupForFacebookId(facebookId);
		    	itemHolder.tileView.setBackgroundDrawable(null);
			}
			else {
				itemHolder.nameView.setText(user.getName());
				//use the default background for a user with no facebook image
		        itemHolder.tileView.setBackgroundResource(this.fragment.getDefaultAvatarResId());
				
		        // An empty name shows no letter. For example, "alice" shows "A".
		        itemHolder.tileLetterView.setText(user.getName().isEmpty() ? "" : user.getName().substring(0,1).toUpperCase());
		        itemHolder.tileView.setImageBitmap(null);
			}
		}
		return cell;
	}

}
