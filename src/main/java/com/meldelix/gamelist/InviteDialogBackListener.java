/*
 * Makes the invite dialog's on-screen back control act exactly like the device back key.
 */
package com.meldelix.gamelist;

import android.view.View;

import com.meldelix.wfframework.ui.multifbinvite.MFSInviteDialog;

public class InviteDialogBackListener implements View.OnClickListener {
  final MFSInviteDialog dialog;

  public InviteDialogBackListener(MFSInviteDialog dialog) {
    this.dialog = dialog;
  }

  public void onClick(View v) {
    dialog.onBackPressed();
  }
}
