/*
 * Answers login state events for the login fragment and posts dialog work to the UI thread through
 * ThreadManager. Success closes the progress dialog and starts the auth flow, cancel and retry
 * show a loading dialog, and failure restarts the login flow; retry and failure also clear the
 * login-in-progress flag.
 */
package com.meldelix.gamelist;

import com.meldelix.wfframework.ui.login.UserLoginFragment;

public class LoginStateListener implements ExtendedCallback {
    final UserLoginFragment fragment;

    public LoginStateListener(UserLoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCancel() {
        ThreadManager.runOnUiThread(new LoginProgressDialogRunnable(this));
    }

    @Override
    public void onSuccess() {
        ThreadManager.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                fragment.dismissDialogIfPresent(DialogMessage.UserLoginFragment_Progress.ordinal());
                UserLoginFragment.startAuthFlowFor(fragment);
            }
        });
    }

    @Override
    public void onRetry() {
        ThreadManager.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String loadingMessage = fragment.getStringResource(StringResourceIds.general_loading);
                fragment.showProgressDialog(loadingMessage);
            }
        });
        // Unlike the dialog, this flag change is not posted; it happens on the calling thread.
        UserLoginFragment.setLoginInProgress(fragment, false);
    }

    @Override
    public void onFailure() {
        // Both calls run on the calling thread, and the login flow restarts before the flag is
        // cleared.
        UserLoginFragment.startLoginFlowFor(fragment);
        UserLoginFragment.setLoginInProgress(fragment, false);

    }
}
