/*
 * When run, it passes a ValidationError to the callback saying the password is missing; whoever
 * posts it chooses the thread.
 */
package com.meldelix.gamelist;

import android.content.Context;

import com.meldelix.wfframework.datamodel.WFUser;

/**
 * Reports a change of email that came with an empty password.
 */
class EmptyPasswordErrorRunnable implements Runnable {
  final AccountManager owner;
  final ResultCallback<WFUser> callback;
  final Context context;

  EmptyPasswordErrorRunnable(final AccountManager owner, final ResultCallback<WFUser> callback, final Context context) {
    this.owner = owner;
    this.callback = callback;
    this.context = context;
  }

  @Override
  public void run() {
    // The callback must not be null, since it is called here without a check.
    callback.onError(ServiceErrorCode.ValidationError, "A password is required to change the email address");
  }
}
