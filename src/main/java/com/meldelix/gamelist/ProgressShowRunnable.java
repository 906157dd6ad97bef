/*
 * Dismisses the login fragment's progress dialog, using the ordinal of its dialog message as the
 * id.
 */
package com.meldelix.gamelist;

class ProgressShowRunnable implements Runnable {
  final LoginStateListener parent;

  ProgressShowRunnable(LoginStateListener parent) {
    this.parent = parent;
  }

  public void run() {
    parent.fragment.dismissDialogIfPresent(
      DialogMessage.UserLoginFragment_Progress.ordinal());
  }
}
