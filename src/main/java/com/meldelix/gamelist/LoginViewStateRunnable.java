/*
 * Switches the login fragment's panels to match one LoginViewState. It is built with the fragment
 * and the target state and applies the change when run, so it can be posted to the UI thread. Each
 * state makes at most one of the option select, password and details views visible and sets the
 * trouble view to match.
 */
package com.meldelix.gamelist;

import android.view.View;

import com.meldelix.wfframework.ui.login.UserLoginFragment;

public class LoginViewStateRunnable implements Runnable {
  final UserLoginFragment fragment;
  final LoginViewState viewState;

  public LoginViewStateRunnable(UserLoginFragment fragment,
                                LoginViewState viewState) {
    this.fragment = fragment;
    this.viewState = viewState;
  }

  /**
   * Every branch sets all three panels, so the result does not depend on which panel was shown
   * before.
   */
  public void run() {
    switch (viewState) {
      case OPTIONS:
        UserLoginFragment.getLoginSelectView(fragment).setVisibility(View.VISIBLE);
        UserLoginFragment.getPasswordPanel(fragment).setVisibility(View.GONE);
        UserLoginFragment.getDetailsPanel(fragment).setVisibility(View.GONE);
        // The trouble view is hidden on the options screen and shown on both the password and
        // details screens.
        fragment.setTroubleViewVisible(false);
        break;
      case DETAILS_GWF:
        UserLoginFragment.getLoginSelectView(fragment).setVisibility(View.GONE);
        UserLoginFragment.getPasswordPanel(fragment).setVisibility(View.GONE);
        UserLoginFragment.getDetailsPanel(fragment).setVisibility(View.VISIBLE);
        fragment.setTroubleViewVisible(true);
        break;
      case PASSWORD_GWF:
        UserLoginFragment.getLoginSelectView(fragment).setVisibility(View.GONE);
        UserLoginFragment.getPasswordPanel(fragment).setVisibility(View.VISIBLE);
        UserLoginFragment.getDetailsPanel(fragment).setVisibility(View.GONE);
        fragment.setTroubleViewVisible(true);
        break;
      // Unlike the other states, HIDE_ALL hides the trouble view directly instead of going through
      // setTroubleViewVisible.
      case HIDE_ALL:
        UserLoginFragment.getLoginSelectView(fragment).setVisibility(View.GONE);
        UserLoginFragment.getPasswordPanel(fragment).setVisibility(View.GONE);
        UserLoginFragment.getDetailsPanel(fragment).setVisibility(View.GONE);
        UserLoginFragment.getTroubleView(fragment).setVisibility(View.GONE);
        break;
    }
  }
}
