/*
 * Shows the login fragment's no-network error when the runnable is posted.
 */
package com.meldelix.gamelist;

import com.meldelix.wfframework.ui.login.UserLoginFragment;

public class LoginRetryRunnable2 implements Runnable {
  final UserLoginFragment fragment;

  public LoginRetryRunnable2(UserLoginFragment fragment) {
    this.fragment = fragment;
  }

  public void run() {
    UserLoginFragment.showNoNetworkErrorFor(fragment);
  }
}
