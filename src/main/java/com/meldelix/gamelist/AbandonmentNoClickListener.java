/*
 * Handles a tap on the abandonment dialog's "no" button. It logs an "are_you_sure_screen" event
 * with the answer "no", the dialog's track screen and that screen's stored invite count, then
 * closes the dialog without reopening the invite flow.
 */
package com.meldelix.gamelist;

import android.view.View;

import com.meldelix.wfframework.ui.multifbinvite.MFSAbandonmentDialog;

public class AbandonmentNoClickListener implements View.OnClickListener {
  final MFSAbandonmentDialog dialog;

  public AbandonmentNoClickListener(MFSAbandonmentDialog dialog) {
    this.dialog = dialog;
  }

  /**
   * The logged event is identical to the close control's, so reports cannot tell the two taps
   * apart.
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
