package com.meldelix.gamelist;

import com.meldelix.wfframework.ui.settings.SettingsFragment;

/**
 * Host of the settings screen: opens the screens its rows lead to.
 */
public interface SettingsListener extends BaseCallback {
    public void openStore(SettingsFragment fragment);

    public void openProfile(SettingsFragment fragment);

    public void openAccountSettings(SettingsFragment fragment);

    public void openHelp(SettingsFragment fragment);
}
