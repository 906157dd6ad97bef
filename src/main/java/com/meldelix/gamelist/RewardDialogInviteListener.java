/*
 * On the reward dialog's invite button, logs the click, marks that a button was used, restarts the
 * bulk invite flow with an empty abandonment screen, and closes the dialog.
 */
package com.meldelix.gamelist;

import android.view.View;

import com.meldelix.wfframework.ui.multifbinvite.MFSRewardDialog;

public class RewardDialogInviteListener implements View.OnClickListener {
  final MFSRewardDialog dialog;

  public RewardDialogInviteListener(MFSRewardDialog dialog) {
    this.dialog = dialog;
  }

  public void onClick(View view) {
    MFSRewardDialog.trackButtonClick("invite");

    MFSRewardDialog.setButtonClicked(dialog, true);

    // Starts before finish because the dialog is the Context for the new activity.
    MfsInviteManager.getInstance().startBlankActivity(dialog, "");

    dialog.finish();
  }
}
