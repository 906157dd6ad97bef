/*
 * The error-side runnable for LoginUiCallback: it closes the login progress dialog and returns the
 * fragment, reached through its owner, to the options panel.
 */
package com.meldelix.gamelist;

class LoginUiErrorRunnable implements Runnable {
    final LoginUiCallback owner;

    LoginUiErrorRunnable(LoginUiCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.fragment.dismissDialogIfPresent(DialogMessage.UserLoginFragment_Progress.ordinal());
        owner.fragment.setPanelState(LoginViewState.OPTIONS);
    }
}
