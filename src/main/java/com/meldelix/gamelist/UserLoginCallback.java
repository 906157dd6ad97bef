package com.meldelix.gamelist;

import android.content.Context;

import com.meldelix.wfframework.datamodel.WFUser;

/**
 * Answer of a password change: the stored credentials of the current user take the new password,
 * so the following requests authenticate with it.
 */
class UserLoginCallback extends BaseResponseHandler<Void, Void> {
  final AccountManager owner;
  final String password;

  UserLoginCallback(final AccountManager owner, final Context context, final ResultCallback<WFUser> callback, final String password) {
    super(context, callback);
    this.owner = owner;
    this.password = password;
  }

  @Override
  @SuppressWarnings("unchecked")
  public void onCallbackResult(final int requestId, final Void result) {
    WFUser user = owner.getCurrentUser();
    if (user != null) {
      user.setEncodedAuthentication(user.getEmailAddress(), password);
      owner.saveUser();
      ServiceLocator.getConfigManager().setUser(user);
    }
    if (callback != null) {
      callback.onComplete(user);
    }
  }
}
