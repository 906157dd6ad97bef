/*
 * Receives the result of looking up the signed-in Facebook user. A found user is marked as an
 * existing account and linked to the network user id. A "not found" error cancels authorization,
 * and any other error restarts the login flow.
 */
package com.meldelix.gamelist;

import com.meldelix.wfframework.datamodel.WFUser;
import com.meldelix.wfframework.ui.login.UserLoginFragment;

class FacebookUserCallback2 implements ResultCallback {
  final LoginCompleteRunnable parent;

  FacebookUserCallback2(LoginCompleteRunnable parent) {
    this.parent = parent;
  }

  /**
   * The result is cast to WFUser without a check, so any other type throws ClassCastException.
   */
  public void onComplete(Object result) {
    onUserFound((WFUser) result);
  }

  /**
   * Only FacebookUserNotFound counts as a cancelled authorization; every other code, known or new,
   * falls through to a fresh login flow.
   */
  public void onError(ServiceErrorCode code, String message) {
    switch (code) {
      case FacebookUserNotFound:
        UserLoginFragment.notifyAuthorizationCancelledFor(parent.parent.fragment);
        break;
      default:
        UserLoginFragment.startLoginFlowFor(parent.parent.fragment);
    }
  }

  /**
   * The account type is set before the link request starts, so it is already in place when the
   * login callback runs.
   */
  public void onUserFound(WFUser user) {
    UserLoginFragment.setAccountType(parent.parent.fragment, AccountType.ACCOUNT_EXISTING);

    ServiceLocator
      .getUserManager()
      .linkFacebookUser(
        Analytics.getNetwork().getUserId(),
        UserLoginFragment.getUserLoginCallback(parent.parent.fragment));
  }
}
