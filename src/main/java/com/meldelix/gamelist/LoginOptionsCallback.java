/*
 * A result callback that switches the login fragment to its options panel when the call completes.
 */
package com.meldelix.gamelist;

import com.meldelix.wfframework.ui.login.UserLoginFragment;

public class LoginOptionsCallback implements ResultCallback {
    final UserLoginFragment fragment;

    public LoginOptionsCallback(UserLoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onComplete(Object data) {
        // The cast to Void succeeds only for null, so the completing call must pass no result.
        showOptions((Void) data);
    }

    @Override
    public void onError(ServiceErrorCode error, String message) {
    }

    public void showOptions(Void data) {
        fragment.setPanelState(LoginViewState.OPTIONS);
    }

}
