package com.meldelix.gamelist;

import android.content.Context;

import com.meldelix.wfframework.datamodel.WFUser;

/**
 * Answer of a reload of the current user: the server's copy is merged into the local one (and
 * its server settings applied) before the caller, if any, gets the current user.
 */
class UserUpdateCallback extends BaseResponseHandler<WFUser, Void> {
  final AccountManager owner;

  UserUpdateCallback(final AccountManager owner, final Context context, final ResultCallback<WFUser> callback) {
    super(context, callback);
    this.owner = owner;
  }

  @Override
  public void onCallbackResult(final int requestId, final WFUser user) {
    if (user != null) {
      owner.updateUser(user);
      AccountManager.applyServerProperties(user);
    }
    super.onCallbackResult(requestId, owner.getCurrentUser());
  }
}
