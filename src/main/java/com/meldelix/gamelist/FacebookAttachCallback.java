package com.meldelix.gamelist;

import android.content.Context;

import com.meldelix.wfframework.datamodel.WFUser;

/**
 * Answer of the server to a Facebook login (the user of the session) or link (no body): the user
 * logged in becomes the current user, its Facebook id is stored, then the caller gets the user.
 * Without a user of its own, the request failed in a way the caller hears as a Facebook error.
 */
@SuppressWarnings("rawtypes")
class FacebookAttachCallback extends BaseResponseHandler {
  final AccountManager owner;
  final ResultCallback<WFUser> result;
  final AuthAction action;
  final boolean clearData;

  FacebookAttachCallback(final AccountManager owner, final Context context, final ResultCallback<WFUser> callback,
      final AuthAction action, final ResultCallback<WFUser> result, final boolean clearData) {
    super(context, callback);
    this.owner = owner;
    this.action = action;
    this.result = result;
    this.clearData = clearData;
  }

  @Override
  public void onCallbackResult(final int requestId, final Object response) {
    WFUser user;
    if (response instanceof WFUser) {
      WFUser loggedIn = (WFUser) response;
      WFUser previous = owner.getCurrentUser();
      // Local data of another account must not mix with this one's: the next sync starts afresh.
      if (clearData && previous != null && previous.getUserId() != loggedIn.getUserId()) {
        Analytics.getSessionService().putLong("LastSync", 0);
      }
      owner.completeLogin(loggedIn);
      user = owner.getCurrentUser();
    } else {
      user = owner.getCurrentUser();
    }
    AdConfig facebookUser = Analytics.getNetwork().getFacebookUser();
    if (user != null && facebookUser != null) {
      owner.updateFacebookInfo(user, facebookUser.getId(), user.getFacebookInviteFeed(), user.getFacebookShareFeed());
    }
    if (result != null) {
      if (user != null) {
        result.onComplete(user);
      } else {
        result.onError(ServiceErrorCode.FacebookAttachFailed, "No user after the Facebook login");
      }
    }
  }

  @Override
  public void onFailure(final int requestId, final ErrorCode errorCode, final String errorMessage) {
    if (result == null) {
      return;
    }
    ServiceErrorCode error;
    if (errorCode == ErrorCode.UserNotFound) {
      error = ServiceErrorCode.FacebookUserNotFound;
    } else if (errorCode == ErrorCode.UsernameAlreadyExists) {
      error = ServiceErrorCode.FacebookAlreadyAttached;
    } else if (action != AuthAction.Login && errorCode == ErrorCode.Unrecognized) {
      error = ServiceErrorCode.FacebookAttachFailed;
    } else {
      error = ServiceErrorCode.fromErrorCode(errorCode);
    }
    result.onError(error, errorMessage);
  }
}
