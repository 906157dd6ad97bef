package com.meldelix.gamelist;

import android.content.Context;
import android.text.TextUtils;

import com.meldelix.wfframework.datamodel.WFUser;

/**
 * Answer of a profile update: the new name, email and phone number are stored locally and, with
 * a new password, the stored credentials change too; then the caller gets the current user.
 */
class SetCredentialsCallback extends BaseResponseHandler<Void, Void> {
  final AccountManager owner;
  final String email;
  final String password;
  final Context appContext;
  final String name;
  final String phone;

  SetCredentialsCallback(final AccountManager owner, final Context context, final ResultCallback<WFUser> callback,
      final String email, final String password, final Context appContext, final String name, final String phone) {
    super(context, callback);
    this.owner = owner;
    this.email = email;
    this.password = password;
    this.appContext = appContext;
    this.name = name;
    this.phone = phone;
  }

  @Override
  @SuppressWarnings("unchecked")
  public void onCallbackResult(final int requestId, final Void result) {
    owner.updateCurrentUserInfo(name, email, phone);
    WFUser user = owner.getCurrentUser();
    if (user != null && !TextUtils.isEmpty(password)) {
      user.setEncodedAuthentication(user.getEmailAddress(), password);
      owner.saveUser();
    }
    if (user != null) {
      ServiceLocator.getConfigManager().setUser(user);
    }
    if (callback != null) {
      callback.onComplete(user);
    }
  }
}
