/*
 * Callbacks for the results of a login attempt. Each method receives the UserLoginFragment that
 * produced it, so one listener can serve several fragments.
 */
package com.meldelix.gamelist;

import com.meldelix.wfframework.ui.login.UserLoginFragment;

public interface UserLoginListener extends BaseCallback {
  public void onLoginSuccess(UserLoginFragment fragment);
  /**
   * Only the error callback carries extra data about what went wrong.
   */
  public void onLoginError(UserLoginFragment fragment,
                           ExtendedCallback error);
  public void onLoginCancelled(UserLoginFragment fragment);
  public void onPasswordRequired(UserLoginFragment fragment);
  public void onDetailsRequired(UserLoginFragment fragment);
  public void onUpgradeRequired(UserLoginFragment fragment);
  public void onHideAll(UserLoginFragment fragment);
}
