package com.meldelix.gamelist;

import android.content.Context;

import com.meldelix.wfframework.datamodel.WFUser;

import java.util.List;

/**
 * Answer of a lookup of one user by id: the user is cached and handed on; an empty answer is
 * reported as UserNotFound.
 */
class UserLookupCallback extends BaseResponseHandler<List<WFUser>, Void> {
  final AccountManager owner;

  UserLookupCallback(final AccountManager owner, final Context context, final ResultCallback<WFUser> callback) {
    super(context, callback);
    this.owner = owner;
  }

  @Override
  @SuppressWarnings("unchecked")
  public void onCallbackResult(final int requestId, final List<WFUser> users) {
    if (users == null || users.isEmpty()) {
      if (callback != null) {
        callback.onError(ServiceErrorCode.UserNotFound, "No such user");
      }
    } else {
      WFUser user = users.get(0);
      owner.setCurrentUser(user, false);
      if (callback != null) {
        callback.onComplete(user);
      }
    }
  }
}
