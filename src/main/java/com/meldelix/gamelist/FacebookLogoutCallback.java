package com.meldelix.gamelist;

import android.view.View;

import com.meldelix.wfframework.ui.settings.UserAccountSettingsFragment;

/**
 * Result of disconnecting Facebook from the account settings: the logout button goes once the
 * account is no longer connected; a failure is shown under the general error title.
 */
public class FacebookLogoutCallback implements ResultCallback<Void> {
    final UserAccountSettingsFragment fragment;

    public FacebookLogoutCallback(UserAccountSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onComplete(Void result) {
        fragment.dismissDialogIfPresent(DialogMessage.UserAccountSettingsFragment_LoggingOut.ordinal());
        if (UserAccountSettingsFragment.getFacebookLogoutButton(fragment) != null) {
            UserAccountSettingsFragment.getFacebookLogoutButton(fragment).setVisibility(View.GONE);
        }
        fragment.updateFieldsFromUser();
    }

    @Override
    public void onError(ServiceErrorCode errorCode, String message) {
        fragment.dismissDialogIfPresent(DialogMessage.UserAccountSettingsFragment_LoggingOut.ordinal());
        UserAccountSettingsFragment.showError(fragment, fragment.getStringResource(StringResourceIds.error_message_general_title), message);
    }
}
