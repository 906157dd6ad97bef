/*
 * Closes the reward dialog on tap, with no tracking and no follow-up screen.
 */
package com.meldelix.gamelist;

import android.view.View;

import com.meldelix.wfframework.ui.multifbinvite.MFSRewardDialog;

public class RewardDialogCloseListener implements View.OnClickListener {
  final MFSRewardDialog dialog;

  public RewardDialogCloseListener(MFSRewardDialog dialog) {
    this.dialog = dialog;
  }

  public void onClick(View view) {
    dialog.finish();
  }
}
