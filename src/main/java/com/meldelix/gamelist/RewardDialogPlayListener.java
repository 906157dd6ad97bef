/*
 * On the reward dialog's play button, logs "ok", marks that a button was used, opens the store
 * activity from ActivityRegistry, and closes the dialog.
 */
package com.meldelix.gamelist;

import android.content.Intent;
import android.view.View;

import com.meldelix.wfframework.ui.multifbinvite.MFSRewardDialog;

public class RewardDialogPlayListener implements View.OnClickListener {
  final MFSRewardDialog dialog;

  public RewardDialogPlayListener(MFSRewardDialog dialog) {
    this.dialog = dialog;
  }

  public void onClick(View view) {
    MFSRewardDialog.trackButtonClick("ok");

    MFSRewardDialog.setButtonClicked(dialog, true);

    // The target class comes from ActivityRegistry at tap time, so a different store screen can be
    // registered without changing this listener.
    Intent i = new Intent(
      dialog,
      ActivityRegistry.getInstance().getStoreActivity());

    dialog.startActivity(i);
    dialog.finish();
  }
}
