/*
 * Shows the upgrading alert on the login fragment and then asks the fragment to perform the
 * upgrade.
 */
package com.meldelix.gamelist;

import com.meldelix.wfframework.ui.dialog.WFNewAlertDialogFragment;
import com.meldelix.wfframework.ui.login.UserLoginFragment;

public class UpgradingDialogRunnable implements Runnable {
  final UserLoginFragment fragment;

  public UpgradingDialogRunnable(UserLoginFragment fragment) {
    this.fragment = fragment;
  }

  public void run() {
    // The dialog id is the ordinal of UserLoginFragment_Upgrading, so a later dismissal can find
    // it by the same number.
    WFNewAlertDialogFragment dialog = WFNewAlertDialogFragment
      .newInstance(fragment.getSafeContext(),
         DialogMessage.UserLoginFragment_Upgrading.ordinal(),
         fragment.getStringResource(StringResourceIds.user_login_upgrading));

    fragment.showDialog(dialog);
    // The dialog is shown before the upgrade starts, so the user sees it while the request runs.
    fragment.requestUpgrade();
  }
}
