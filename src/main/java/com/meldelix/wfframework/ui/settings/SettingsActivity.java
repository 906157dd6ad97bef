/*
 * Hosts the settings screen as the root fragment that FragmentFactory makes. Acting as the
 * settings listener, it turns each request from the fragment into a start of the activity class
 * that ActivityRegistry gives. The fragment argument is not used.
 */
package com.meldelix.wfframework.ui.settings;

import android.content.Intent;
import android.os.Bundle;

import com.meldelix.gamelist.ActivityRegistry;
import com.meldelix.gamelist.BaseGameActivity;
import com.meldelix.gamelist.FragmentFactory;
import com.meldelix.gamelist.SettingsListener;
import com.meldelix.gamelist.StringResourceIds;

public class SettingsActivity extends BaseGameActivity implements SettingsListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be in place before ensureRootFragment adds the fragment to it.
        this.setContentView(this.getLayoutId());
        this.ensureRootFragment();
    }

    @Override
    protected SettingsFragment createRootFragment() {
        return FragmentFactory.getInstance().createSettingsFragment();
    }

    public String getActionBarTitle() {
        return getResources().getString(StringResourceIds.settings_title);
    }

    @Override public void openStore(SettingsFragment fragment) {
        this.startActivity(new Intent(this, ActivityRegistry.getInstance().getStoreActivity()));
    }

    @Override
    public void openHelp(SettingsFragment fragment) {
        this.startActivity(new Intent(this, ActivityRegistry.getInstance().getHelpActivity()));
    }

    /**
     * "Profile" opens the activity the registry gives for options.
     */
    @Override
    public void openProfile(SettingsFragment fragment) {
        this.startActivity(new Intent(this, ActivityRegistry.getInstance().getOptionsActivity()));
    }

    @Override
    public void openAccountSettings(SettingsFragment fragment) {
        this.startActivity(new Intent(this, ActivityRegistry.getInstance().getUserAccountSettingsActivity()));
    }
}
