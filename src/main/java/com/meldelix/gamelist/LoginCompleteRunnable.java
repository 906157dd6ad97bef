/*
 * Runs after Facebook login completes. It marks a network retry as pending, turns on
 * high-frequency config polling, and looks up the app user for the Facebook id, with
 * FacebookUserCallback2 handling the result.
 */
package com.meldelix.gamelist;

import com.meldelix.wfframework.ui.login.UserLoginFragment;

class LoginCompleteRunnable implements Runnable {
  final LoginStateListener parent;

  LoginCompleteRunnable(LoginStateListener parent) {
    this.parent = parent;
  }

  public void run() {
    UserLoginFragment.setNetworkRetryPending(parent.fragment, true);

    ServiceLocator.getConfigManager().setHighFrequencyPolling(true);

    ServiceLocator
      .getUserManager()
      .lookupFacebookUser(
        Analytics.getNetwork().getFacebookUser().getId(),
        new FacebookUserCallback2(this));
  }
}
