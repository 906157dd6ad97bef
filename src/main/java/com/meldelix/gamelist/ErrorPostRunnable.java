/*
 * Waits as the completion listener of a logout; whether the logout succeeds or fails, the stored
 * code and message go to the UI thread through ErrorNotifier.
 */
package com.meldelix.gamelist;

import com.meldelix.wfframework.datamodel.WFUser;

/**
 * Waits for a logout, then reports the error that caused it.
 */
class ErrorPostRunnable implements ResultCallback<Void> {
  final AccountManager owner;
  final ResultCallback<WFUser> callback;
  final ServiceErrorCode code;
  final String message;

  ErrorPostRunnable(final AccountManager owner, final ResultCallback<WFUser> callback, final ServiceErrorCode code, final String message) {
    this.owner = owner;
    this.callback = callback;
    this.code = code;
    this.message = message;
  }

  @Override
  public void onComplete(final Void result) {
    post();
  }

  @Override
  public void onError(final ServiceErrorCode error, final String errorMessage) {
    // The logout's own error and message are dropped, so the caller hears the error that caused
    // the logout, not any failure of the logout itself.
    post();
  }

  private void post() {
    // With no callback nobody is waiting, so nothing is posted.
    if (callback != null) {
      ThreadManager.runOnUiThread(new ErrorNotifier(owner, callback, code, message));
    }
  }
}
