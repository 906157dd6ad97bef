/*
 * The success-side runnable for LoginUiCallback takes the same two steps as the error side: it
 * closes the progress dialog, then shows the options panel.
 */
package com.meldelix.gamelist;

class LoginUiSuccessRunnable implements Runnable {
    final LoginUiCallback owner;

    LoginUiSuccessRunnable(LoginUiCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.fragment.dismissDialogIfPresent(DialogMessage.UserLoginFragment_Progress.ordinal());
        owner.fragment.setPanelState(LoginViewState.OPTIONS);
    }
}
