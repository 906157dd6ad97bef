/*
 * Handles a tap on the abandonment dialog's close control. It logs an "are_you_sure_screen" event
 * with the answer "no", the dialog's track screen and that screen's stored invite count, then
 * closes the dialog.
 */
package com.meldelix.gamelist;

import android.view.View;

import com.meldelix.wfframework.ui.multifbinvite.MFSAbandonmentDialog;

public class AbandonmentCloseClickListener implements View.OnClickListener {
  final MFSAbandonmentDialog dialog;

  public AbandonmentCloseClickListener(MFSAbandonmentDialog dialog) {
    this.dialog = dialog;
  }

  /**
   * The invite count is read from the "num-invites" counter for this screen, which
   * SaveInvitedCallback raises after each saved batch; it reads 0 until then.
   */
  public void onClick(View view) {
    Analytics.getTracker()
      .trackEvent(
        "flows",
        "fb_requests",
        "bulk_invites",
        "are_you_sure_screen",
        "no",
        MFSAbandonmentDialog.getTrackScreen(dialog),
        String.valueOf(
          MfsInviteManager
            .getNumInvites(
              dialog.getApplicationContext(),
              MFSAbandonmentDialog.getTrackScreen(dialog))),
        "",
        false);

    dialog.finish();
  }
}
