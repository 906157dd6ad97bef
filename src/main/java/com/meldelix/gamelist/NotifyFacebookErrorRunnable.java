package com.meldelix.gamelist;

import com.meldelix.wfframework.datamodel.WFUser;

/**
 * Reports that no Facebook user is known, so Facebook authentication can't start.
 */
class NotifyFacebookErrorRunnable implements Runnable {
  final AccountManager owner;
  final ResultCallback<WFUser> callback;

  NotifyFacebookErrorRunnable(final AccountManager owner, final ResultCallback<WFUser> callback) {
    this.owner = owner;
    this.callback = callback;
  }

  @Override
  public void run() {
    if (callback != null) {
      callback.onError(ServiceErrorCode.FacebookUserNotFound, "No Facebook user is logged in");
    }
  }
}
