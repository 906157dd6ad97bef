package com.meldelix.gamelist;

import android.content.Context;

import com.meldelix.wfframework.datamodel.WFUser;

import java.util.List;

/**
 * Answer of a lookup of several users: each is cached (none becomes the current user), then the
 * list is handed on.
 */
class FetchUsersCallback extends BaseResponseHandler<List<WFUser>, Void> {
  final AccountManager owner;

  FetchUsersCallback(final AccountManager owner, final Context context, final ResultCallback<List<WFUser>> callback) {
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
