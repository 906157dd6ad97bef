/*
 * Opens the store from the avatar page: it tracks the store-open event, starts the store activity
 * given by the registry and posts a sticky source event tagged avatar_page, which EventBus keeps
 * for subscribers that register afterward.
 */
package com.meldelix.gamelist;

import android.content.Intent;
import android.view.View;

import com.meldelix.rwf.events.RWFGemStoreSourceEvent;
import com.meldelix.rwf.ui.avatar.RWFAvatarActivity;

public class AvatarStoreClickListener implements View.OnClickListener {

	final RWFAvatarActivity activity;
	
	public AvatarStoreClickListener(RWFAvatarActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
        Analytics.getTracker().track("flows", "store", "open", null, null,
                "avatar_page", "1", null, false);

        Intent intent = new Intent(activity, ActivityRegistry.getInstance().getStoreActivity());
        activity.startActivity(intent);
        EventBus.getDefault().postSticky(new RWFGemStoreSourceEvent("avatar_page"));
	}
}
