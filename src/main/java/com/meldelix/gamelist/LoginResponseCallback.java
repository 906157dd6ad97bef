package com.meldelix.gamelist;

import android.content.Context;

import com.meldelix.wfframework.datamodel.WFUser;

/**
 * Answer of a login or an account creation: the user becomes the current user before the caller
 * hears of it.
 */
class LoginResponseCallback extends BaseResponseHandler<WFUser, Void> {
  final AccountManager owner;

  LoginResponseCallback(final AccountManager owner, final Context context, final ResultCallback<WFUser> callback) {
    super(context, callback);
    this.owner = owner;
  }

  @Override
  public void onCallbackResult(final int requestId, final WFUser user) {
    owner.completeLogin(user);
    super.onCallbackResult(requestId, owner.getCurrentUser());
  }
}
