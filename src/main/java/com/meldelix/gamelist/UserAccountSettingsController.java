package com.meldelix.gamelist;

import com.meldelix.wfframework.ui.settings.UserAccountSettingsFragment;

/**
 * Host of the account settings screen, asked to close it when the user is done or nothing can be
 * edited.
 */
public interface UserAccountSettingsController extends BaseCallback {
    public void closeAccountSettings(UserAccountSettingsFragment fragment);
}
