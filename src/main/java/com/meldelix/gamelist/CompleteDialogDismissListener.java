/*
 * Click handler that closes the achievement-complete dialog, using dismissAllowingStateLoss so the
 * dismissal does not throw after the activity's state has been saved.
 */
package com.meldelix.gamelist;

import android.view.View;

import com.meldelix.rwf.ui.achievements.RWFAchievementCompleteDialogFragment;

public class CompleteDialogDismissListener implements android.view.View.OnClickListener {

	final RWFAchievementCompleteDialogFragment fragment;
	
	public CompleteDialogDismissListener(RWFAchievementCompleteDialogFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.dismissAllowingStateLoss();
	}

}
