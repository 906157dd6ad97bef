/*
 * Runnable that refreshes the avatar screen's gem counter from the player's spendable coins,
 * setting the numeric value and the locale-formatted text. It does nothing when it was built with
 * a null user, and the user is not otherwise read.
 */
package com.meldelix.gamelist;

import com.meldelix.rwf.ui.avatar.RWFAvatarActivity;
import com.meldelix.wfframework.datamodel.WFUser;

import java.text.NumberFormat;

public class AvatarGemsUpdater implements Runnable {
	final RWFAvatarActivity activity;
	final WFUser user;
		
	public AvatarGemsUpdater(RWFAvatarActivity activity, WFUser user) {
		this.activity = activity;
		this.user = user;
	}
		
	@Override
	public void run() {
        if (user != null) {
            PlayerProgress playerProgress = ServiceLocator.getPlayerProgress();
            long gems = playerProgress.getSpendableCoins();
            RWFAvatarActivity.getGemCountView(activity).setValue(gems);
            RWFAvatarActivity.getGemCountView(activity).setText(NumberFormat.getInstance().format(gems));
        }
	}
	
}
