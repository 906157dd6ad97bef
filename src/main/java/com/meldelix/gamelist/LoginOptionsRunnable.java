/*
 * Closes the login progress dialog if one is showing, then moves the login fragment to its options
 * panel.
 */
package com.meldelix.gamelist;

import com.meldelix.wfframework.ui.login.UserLoginFragment;

public class LoginOptionsRunnable implements Runnable {
    final UserLoginFragment fragment;

    public LoginOptionsRunnable(UserLoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.dismissDialogIfPresent(DialogMessage.UserLoginFragment_Progress.ordinal());
        fragment.setPanelState(LoginViewState.OPTIONS);
    }
}
