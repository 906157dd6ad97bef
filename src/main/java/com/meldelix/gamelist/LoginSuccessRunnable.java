/*
 * Runnable that, when run, gives an already known user to the login callback as the login's
 * result; with a null callback it does nothing.
 */
package com.meldelix.gamelist;

import com.meldelix.wfframework.datamodel.WFUser;

/**
 * Reports an already logged in user as the login's result.
 */
class LoginSuccessRunnable implements Runnable {
  final AccountManager owner;
  final ResultCallback<WFUser> callback;
  final WFUser user;

  LoginSuccessRunnable(final AccountManager owner, final ResultCallback<WFUser> callback, final WFUser user) {
    this.owner = owner;
    this.callback = callback;
    this.user = user;
  }

  @Override
  public void run() {
    if (callback != null) {
      callback.onComplete(user);
    }
  }
}
