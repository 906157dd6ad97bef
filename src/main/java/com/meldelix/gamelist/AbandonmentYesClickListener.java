/*
 * Handles a tap on the abandonment dialog's "yes" button. It logs the answer with the screen's
 * invite count, restarts the bulk invite flow through MFSBlankActivity under the same track
 * screen, and then closes the dialog.
 */
package com.meldelix.gamelist;

import android.view.View;

import com.meldelix.wfframework.ui.multifbinvite.MFSAbandonmentDialog;

public class AbandonmentYesClickListener implements View.OnClickListener {
  final MFSAbandonmentDialog dialog;

  public AbandonmentYesClickListener(MFSAbandonmentDialog dialog) {
    this.dialog = dialog;
  }

  public void onClick(View view) {
    Analytics.getTracker()
      .trackEvent(
        "flows",
        "fb_requests",
        "bulk_invites",
        "are_you_sure_screen",
        "yes",
        MFSAbandonmentDialog.getTrackScreen(dialog),
        String.valueOf(
          MfsInviteManager
            .getNumInvites(
              dialog.getApplicationContext(),
              MFSAbandonmentDialog.getTrackScreen(dialog))),
        "",
        false);

    // The dialog is the Context for the new activity, so this call must come before finish; the
    // same track screen is passed on so later events stay tied to the original entry point.
    MfsInviteManager.getInstance()
      .startBlankActivity(dialog, MFSAbandonmentDialog.getTrackScreen(dialog));

    dialog.finish();
  }
}
