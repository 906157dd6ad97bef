package com.meldelix.gamelist;

import com.meldelix.wfframework.datamodel.WFUser;
import com.meldelix.wfframework.ui.settings.UserAccountSettingsFragment;

/**
 * Result of saving the account settings: on success the screen closes, on failure the saving
 * dialog goes and the server's reason is shown so the user can correct the fields.
 */
public class UserAccountSaveCallback implements ResultCallback<WFUser> {
    final UserAccountSettingsFragment fragment;

    public UserAccountSaveCallback(UserAccountSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onComplete(WFUser user) {
        fragment.dismissDialogIfPresent(DialogMessage.UserAccountSettingsFragment_Saving.ordinal());
        fragment.closeScreen();
    }

    @Override
    public void onError(ServiceErrorCode errorCode, String message) {
        fragment.dismissDialogIfPresent(DialogMessage.UserAccountSettingsFragment_Saving.ordinal());
        final String text = message != null ? message
                : fragment.getStringResource(StringResourceIds.error_message_user_account_settings_save_validation_error_message);
        UserAccountSettingsFragment.showError(fragment,
                fragment.getStringResource(StringResourceIds.error_message_user_account_settings_save_validation_error_title), text);
    }
}
