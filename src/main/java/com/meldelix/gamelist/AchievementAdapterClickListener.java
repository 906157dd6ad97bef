/*
 * Click handler for the active achievement cell: at click time it reads the adapter's current
 * active achievement and passes it to the select listener, doing nothing when either is null.
 */
package com.meldelix.gamelist;

import android.view.View;

class AchievementAdapterClickListener implements View.OnClickListener {
	final AchievementListAdapter adapter;
	
	AchievementAdapterClickListener(AchievementListAdapter adapter) {
		this.adapter = adapter;
	}
	
	@Override
	public void onClick(View v) {
		if (adapter.selectListener != null && adapter.activeAchievement != null) { 
			adapter.selectListener.onSelect(adapter.activeAchievement);
		}		
	}
}
