/*
 * On a tap of the invite dialog's send button, closes the dialog and starts the tracked bulk
 * invite flow for its two track screens.
 */
package com.meldelix.gamelist;

import android.view.View;

import com.meldelix.wfframework.ui.multifbinvite.MFSInviteDialog;

public class InviteDialogSendListener implements View.OnClickListener {
  final MFSInviteDialog dialog;

  public InviteDialogSendListener(MFSInviteDialog dialog) {
    this.dialog = dialog;
  }

  public void onClick(View v) {
    // Finishing first still leaves the dialog usable as the Context that starts the next activity.
    dialog.finish();

    MfsInviteManager.getInstance().trackAndShowInvite(
      dialog, MFSInviteDialog.getTrackScreen(dialog), MFSInviteDialog.getAbandonmentTrackScreen(dialog));
  }
}
