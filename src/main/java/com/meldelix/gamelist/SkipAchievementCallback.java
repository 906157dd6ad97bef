/*
 * Handles the confirm dialog for skipping an achievement with gems. On confirm it tracks the
 * choice. It then opens the gem upsell dialog when the player cannot pay the price; otherwise it
 * shows a skipping alert and turns in the matching mission with skip set. Cancel and dismiss both
 * track a cancel.
 */
package com.meldelix.gamelist;

import com.meldelix.rwf.datamodel.RWFMission;
import com.meldelix.rwf.googleplay.R;
import com.meldelix.rwf.ui.achievements.RWFAchievementFragment;
import com.meldelix.rwf.ui.gemstore.RWFGemUpsellDialogFragment;
import com.meldelix.wfframework.ui.dialog.WFNewAlertDialogFragment;

import java.util.List;

public class SkipAchievementCallback implements DialogResultListener {
	final Achievement achievement;
	final RWFAchievementFragment fragment;
	
	public SkipAchievementCallback(RWFAchievementFragment fragment, Achievement achievement){
		this.fragment = fragment;
		this.achievement = achievement;		
	}

	@Override
	public void onPositiveClick(int resId, String id) {
		Analytics.getTracker().track("flows", "achievements", "click", "skip",
				Long.toString(achievement.id), "profile_page", "1", "confirm", false);
		long coins = ServiceLocator.getPlayerProgress().getSpendableCoins();
		int price = achievement.price;
		// A price equal to the balance counts as affordable; with price 50 and 20 coins, the
		// upsell asks for 30 more.
		if(coins < price) {
			String achievementId = Long.toString(achievement.id);

			// This local fragment shadows the field, so in this branch the field is reached as
			// this.fragment.
			RWFGemUpsellDialogFragment fragment = new RWFGemUpsellDialogFragment();
			fragment.setCurrentCoins(price - coins);
			fragment.setCurrencyName(this.fragment.getString(R.string.AchievementsSkipOutOfGemsDesc));
			fragment.setLocation("achievement");
			this.fragment.showDialog(fragment);
			Analytics.getTracker().track("flows", "out_of_resource_page", "coins",
					"view", achievementId, "achievement", "1", "", false);
		}
		else {
			long missionId = achievement.id;
			// Only the first mission whose id matches is turned in; with no missions or no
			// attached activity, nothing happens.
			List<? extends Mission> missions = ServiceLocator.getMissionManager().getMissions();
			if (missions != null && this.fragment.getActivity() != null) {
				for (Mission skip_mission : missions) {
					if (skip_mission.getId() == missionId) {
						// The alert's id is the Achievements_Skipping ordinal, the same id
						// SkipMissionCompleteListener dismisses.
						fragment.showDialog(WFNewAlertDialogFragment.newInstance(this.fragment.getActivity(),
								DialogMessage.Achievements_Skipping.ordinal(),
								this.fragment.getSafeContext().getString(R.string.achievement_skipping)));
						ServiceLocator.getMissionManager().turnIn(this.fragment.getActivity(),
								skip_mission, true, RWFAchievementFragment.getMissionListener(fragment));
						break;
					}
				}
			}
		}
	}

	@Override
	public void onNeutralClick(int resId, String id) {
		
	}

	@Override
	public void onNegativeClick(int resId, String id) {
		trackCancel();
	}

	@Override
	public void onDialogDismissed(int resId) {
		trackCancel();		
	}
	
	private void trackCancel() {
		Analytics.getTracker().track("flows", "achievements", "click", "skip",
				Long.toString(achievement.id), "profile_page", "1", "cancel", false);
	}
}
