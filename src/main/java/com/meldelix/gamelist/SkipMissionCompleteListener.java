/*
 * Finishes a skip. On success it reloads the achievements, and on error it skips that step. Both
 * paths then close the skipping alert and ask the fragment's data manager to refresh; the data
 * manager must implement AchievementSkipListener for the cast to succeed.
 */
package com.meldelix.gamelist;

import com.meldelix.rwf.ui.achievements.RWFAchievementFragment;
import com.meldelix.wfframework.datamodel.WFMissionResult;

public class SkipMissionCompleteListener implements ResultCallback {
	final RWFAchievementFragment fragment;
	
	public SkipMissionCompleteListener(RWFAchievementFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onComplete(Object result) {
		onSkipComplete((WFMissionResult) result);
	}

	@Override
	public void onError(ServiceErrorCode error, String cause) {
		refreshAfterSkip();
	}
	
	public void onSkipComplete(WFMissionResult result){
		RWFAchievementFragment.reloadAchievements(fragment);
		refreshAfterSkip();
	}
	
	private void refreshAfterSkip() {
		fragment.dismissDialogIfPresent(DialogMessage.Achievements_Skipping.ordinal());
		AchievementSkipListener listener = (AchievementSkipListener) RWFAchievementFragment.getDataManager(fragment);
		if (listener != null) {
			listener.refreshAchievements();
		}
	}

}
