package com.meldelix.gamelist;

import android.content.Context;

import com.meldelix.wfframework.datamodel.WFUser;

import java.util.List;

/**
 * Answer of a user search or lookup: the users found are cached (none becomes the current user)
 * and handed on.
 */
class UserListCallback extends BaseResponseHandler<List<WFUser>, Void> {
  final AccountManager owner;

  UserListCallback(final AccountManager owner, final Context context, final ResultCallback<List<WFUser>> callback) {
    super(context, callback);
    this.owner = owner;
  }

  @Override
  public void onCallbackResult(final int requestId, final List<WFUser> users) {
    if (users != null) {
      for (WFUser user : users) {
        owner.setCurrentUser(user, false);
      }
    }
    super.onCallbackResult(requestId, users);
  }
}
