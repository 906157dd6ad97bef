/*
 * A result callback whose only visible effect, on success and on error alike, is to close the
 * login progress dialog.
 */
package com.meldelix.gamelist;

import com.meldelix.wfframework.ui.login.UserLoginFragment;

import java.util.Map;

public class LoginProgressCallback implements ResultCallback {
    final UserLoginFragment fragment;

    public LoginProgressCallback(UserLoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onComplete(Object data) {
        // This is an unchecked cast: the completing call must pass a Map of String to Object, or a
        // ClassCastException follows.
        handleLoginResponse((Map<String, Object>) data);
    }

    private void hideProgress() {
        fragment.dismissDialogIfPresent(DialogMessage.UserLoginFragment_Progress.ordinal());
    }

    @Override
    public void onError(ServiceErrorCode error, String message) {
        hideProgress();
    }

    public void handleLoginResponse(Map<String, Object> data) {
        hideProgress();
    }
}
