/*
 * Text watcher that filters the activity's contact list each time the search text changes.
 */
package com.meldelix.gamelist;

import android.text.Editable;
import android.text.TextWatcher;

import com.meldelix.wfframework.ui.facebook.FacebookContactListActivity;

public class FacebookContactListSearchWatcher implements TextWatcher {
	final FacebookContactListActivity activity;

	public FacebookContactListSearchWatcher(FacebookContactListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Do nothing
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		// Do nothing
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Runs after every edit, so the filter gets the full current text, including an empty
		// string once the field is cleared.
		activity.getContactListFragment().filterFriends(s.toString());
	}
}
