package com.meldelix.gamelist;

import com.meldelix.wfframework.datamodel.WFUser;

/**
 * Second step of a Facebook authentication, after looking up the account the Facebook user is
 * known by. Linking a Facebook user that already belongs to another account fails with
 * FacebookAlreadyAttached (the accounts can be merged instead). Otherwise the session's access
 * token goes to the server: to log in to the linked account (Login, or nobody logged in), or to
 * link it to the current account (Attach, Refresh). FacebookAttachCallback takes the answer.
 */
class FacebookUserLookupCallback implements ResultCallback<WFUser> {
  final AccountManager owner;
  final AuthAction action;
  final ResultCallback<WFUser> result;
  final boolean clearData;
  final String email;
  final FacebookAttachCallback attachCallback;

  FacebookUserLookupCallback(final AccountManager owner, final AuthAction action, final ResultCallback<WFUser> result,
      final boolean clearData, final String email, final FacebookAttachCallback attachCallback) {
    this.owner = owner;
    this.action = action;
    this.result = result;
    this.clearData = clearData;
    this.email = email;
    this.attachCallback = attachCallback;
  }

  @Override
  public void onComplete(final WFUser found) {
    WFUser current = owner.getCurrentUser();
    if (action == AuthAction.Attach && found != null && current != null && found.getUserId() != current.getUserId()) {
      if (result != null) {
        result.onError(ServiceErrorCode.FacebookAlreadyAttached, "This Facebook account belongs to another account");
      }
    } else {
      sendToken();
    }
  }

  @Override
  public void onError(final ServiceErrorCode error, final String message) {
    // No account is known by this Facebook user yet.
    sendToken();
  }

  @SuppressWarnings("unchecked")
  private void sendToken() {
    String token = Analytics.getNetwork().getAccessToken();
    ServerRequestManager server = ServiceLocator.getConfigManager();
    WFUser current = owner.getCurrentUser();
    if (action == AuthAction.Login || current == null) {
      server.loadUserByName(owner.getAppContext(), token, attachCallback, ThreadMode.BackgroundThreadCallbackToUI);
    } else {
      server.updateUserData(owner.getAppContext(), current.getUserId(), null, token, null, null, null, attachCallback,
          ThreadMode.BackgroundThreadCallbackToUI);
    }
  }
}
