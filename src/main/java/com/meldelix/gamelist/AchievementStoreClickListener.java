/*
 * Opens the store from the achievements page. It records the store-open analytics event, starts
 * the store activity given by the registry, then posts a sticky source event. EventBus keeps that
 * event and delivers it to subscribers that register later, so the store screen can learn it was
 * opened from achievements.
 */
package com.meldelix.gamelist;

import android.content.Intent;
import android.view.View;

import com.meldelix.rwf.events.RWFGemStoreSourceEvent;
import com.meldelix.rwf.ui.achievements.RWFAchievementActivity;

public class AchievementStoreClickListener implements View.OnClickListener {

	final RWFAchievementActivity activity;
	
	public AchievementStoreClickListener(RWFAchievementActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
        Analytics.getTracker().track("flows", "store", "open", null, null,
                "achievements_page", "1", null, false);

        Intent intent = new Intent(activity, ActivityRegistry.getInstance().getStoreActivity());
        activity.startActivity(intent);
        EventBus.getDefault().postSticky(new RWFGemStoreSourceEvent("achievements_page"));
		
	}
		
}
