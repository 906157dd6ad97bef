/*
 * Takes the server's list of Facebook friends that matches a Facebook user and parses the first
 * entry's user id. A positive id is handed to the owner's fetchUser with the same callback, and
 * any other outcome becomes a FacebookUserNotFound error.
 */
package com.meldelix.gamelist;

import com.meldelix.wfframework.datamodel.WFTopFacebookFriend;
import com.meldelix.wfframework.datamodel.WFUser;

import java.util.List;

/**
 * Answer of the server to which account a Facebook user is linked to: that account is then
 * loaded; without one the caller gets FacebookUserNotFound.
 */
class FacebookIdLookupCallback extends RequestCallback<List<WFTopFacebookFriend>> {
  final AccountManager owner;
  final ResultCallback<WFUser> callback;

  FacebookIdLookupCallback(final AccountManager owner, final ResultCallback<WFUser> callback) {
    this.owner = owner;
    this.callback = callback;
  }

  @Override
  public void onSuccess(final int requestId, final List<WFTopFacebookFriend> result) {
    // -1 stays when the list is null or empty or the id is not a number, and the check below then
    // rejects it; for example "0" parses to 0 and fails the userId > 0 test too.
    long userId = -1;
    if (result != null && !result.isEmpty()) {
      try {
        // Only the first entry counts; later entries are ignored.
        userId = Long.parseLong(result.get(0).getUserId());
      } catch (NumberFormatException e) {
        // not an account id
      }
    }
    if (userId > 0) {
      owner.fetchUser(userId, callback);
    } else if (callback != null) {
      callback.onError(ServiceErrorCode.FacebookUserNotFound, "No account is linked to this Facebook user");
    }
  }

  @Override
  public void onComplete(final int requestedPage, final int returnPage, final int pageCount, final boolean hasMore,
      final boolean hasBeenModified, final List<WFTopFacebookFriend> result) {
  }

  @Override
  public void onError(final int requestId, final ErrorCode errorCode, final String errorMsg) {
    // The server's ErrorCode is turned into the caller's ServiceErrorCode, and the server's
    // message is passed on unchanged.
    if (callback != null) {
      callback.onError(ServiceErrorCode.fromErrorCode(errorCode), errorMsg);
    }
  }
}
