package com.meldelix.gamelist;

import android.content.Context;

import com.meldelix.wfframework.datamodel.WFUser;

/**
 * Reports a profile update that can't be made because no user is logged in.
 */
class ValidationErrorRunnable implements Runnable {
  final AccountManager owner;
  final ResultCallback<WFUser> callback;
  final Context context;

  ValidationErrorRunnable(final AccountManager owner, final ResultCallback<WFUser> callback, final Context context) {
    this.owner = owner;
    this.callback = callback;
    this.context = context;
  }

  @Override
  public void run() {
    callback.onError(ServiceErrorCode.ValidationError, "A current user is required");
  }
}
