/*
 * A result callback that posts a runnable to the UI thread on success and on error; each runnable
 * closes the progress dialog and shows the options panel.
 */
package com.meldelix.gamelist;

import com.meldelix.wfframework.ui.login.UserLoginFragment;

public class LoginUiCallback implements ResultCallback {
    final UserLoginFragment fragment;

    public LoginUiCallback(UserLoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onComplete(Object data) {
        // The cast to Void succeeds only for null.
        handleUiSuccess((Void) data);
    }

    @Override
    public void onError(ServiceErrorCode serviceError, String error) {
        ThreadManager.runOnUiThread(new LoginUiErrorRunnable(this));
    }

    public void handleUiSuccess(Void data) {
        ThreadManager.runOnUiThread(new LoginUiSuccessRunnable(this));
    }
}
