/*
 * Runnable that refreshes the achievement screen's gem counter from the player's spendable coins,
 * setting both the numeric value and text formatted for the default locale, such as 12345 shown as
 * 12,345 in a US English locale.
 */
package com.meldelix.gamelist;

import com.meldelix.rwf.ui.achievements.RWFAchievementActivity;

import java.text.NumberFormat;

public class AchievementGemsUpdater implements Runnable {
	final RWFAchievementActivity activity;
		
	public AchievementGemsUpdater(RWFAchievementActivity activity) {
		this.activity = activity;
	}
		
	@Override
	public void run() {
		PlayerProgress playerProgress = ServiceLocator.getPlayerProgress();
		long gems = playerProgress.getSpendableCoins();
		RWFAchievementActivity.getGemCountView(activity).setValue(gems);
		RWFAchievementActivity.getGemCountView(activity).setText(NumberFormat.getInstance().format(gems));
	}
	
}
