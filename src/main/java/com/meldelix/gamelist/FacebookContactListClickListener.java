/*
 * Click handler that makes the Facebook contact list activity show its search bar, whichever view
 * was clicked.
 */
package com.meldelix.gamelist;

import android.view.View;

import com.meldelix.wfframework.ui.facebook.FacebookContactListActivity;

public class FacebookContactListClickListener implements View.OnClickListener {
	final FacebookContactListActivity activity;

	public FacebookContactListClickListener(FacebookContactListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View clickedView) {
		activity.showSearchBar();
	}
}
