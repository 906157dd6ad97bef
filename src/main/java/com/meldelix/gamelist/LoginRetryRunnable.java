/*
 * Callback for clearing another user's session: on success it runs the login again with the same
 * email and password, and on failure it passes the error to the login's callback, if there is one.
 */
package com.meldelix.gamelist;

import com.meldelix.wfframework.datamodel.WFUser;

/**
 * Logs in again once the session of the other user has been cleared.
 */
class LoginRetryRunnable implements ResultCallback<Void> {
  final AccountManager owner;
  final String email;
  final String password;
  final ResultCallback<WFUser> callback;

  LoginRetryRunnable(final AccountManager owner, final String email, final String password, final ResultCallback<WFUser> callback) {
    this.owner = owner;
    this.email = email;
    this.password = password;
    this.callback = callback;
  }

  @Override
  public void onComplete(final Void result) {
    // The same callback is handed on, so the caller hears only the result of the repeated login.
    owner.login(email, password, callback, false);
  }

  @Override
  public void onError(final ServiceErrorCode error, final String message) {
    if (callback != null) {
      callback.onError(error, message);
    }
  }
}
