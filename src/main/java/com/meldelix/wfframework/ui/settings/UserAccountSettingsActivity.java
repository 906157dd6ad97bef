/*
 * Hosts the user account settings screen as a root fragment made by FragmentFactory, titled from a
 * string resource, and ends itself when that fragment asks to close.
 */
package com.meldelix.wfframework.ui.settings;

import android.os.Bundle;

import com.meldelix.gamelist.BaseGameActivity;
import com.meldelix.gamelist.FragmentFactory;
import com.meldelix.gamelist.StringResourceIds;
import com.meldelix.gamelist.UserAccountSettingsController;

public class UserAccountSettingsActivity extends BaseGameActivity implements UserAccountSettingsController {

    @Override
    public String getActionBarTitle() {
        return getResources().getString(StringResourceIds.feature_button_dropdown_item_user_account_settings);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ensureRootFragment places the fragment.
        setContentView(this.getLayoutId());
        ensureRootFragment();
    }

    @Override protected UserAccountSettingsFragment createRootFragment() {
        return FragmentFactory.getInstance().createUserAccountSettingsFragment();
    }

    @Override
    public void closeAccountSettings(UserAccountSettingsFragment fragment) {
        // Finishing the activity closes the screen, whichever fragment asks.
        this.finish();
    }
}
