/*
 * Settings screen variant that always reports back navigation as allowed.
 */
package com.meldelix.rwf.ui.settings;

import com.meldelix.wfframework.ui.settings.SettingsFragment;

public class RWFSettingsFragment extends SettingsFragment {
    @Override
    public boolean allowsBackNavigation() {
        return true;
    }
}
