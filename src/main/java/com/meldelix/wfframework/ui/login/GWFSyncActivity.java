/*
 * Hosts the account connect screen: it sets its layout, ensures a root fragment from
 * FragmentFactory's sync factory method, and serves as that fragment's GWFSyncCallbacks. Each
 * callback sets a result and finishes the activity, so the first callback ends it.
 * allowsDeauthedState returns true, so the base activity is told this screen may run while the
 * user is not signed in.
 */
package com.meldelix.wfframework.ui.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.meldelix.gamelist.BaseFragment;
import com.meldelix.gamelist.BaseGameActivity;
import com.meldelix.gamelist.FragmentFactory;
import com.meldelix.gamelist.GWFSyncCallbacks;
import com.meldelix.gamelist.StringResourceIds;

/**
 * Hosts the account connect screen. Connect answers RESULT_OK with the "username" and
 * "password" extras; cancel answers RESULT_CANCELED.
 */
public class GWFSyncActivity extends BaseGameActivity implements GWFSyncCallbacks {

    /**
     * Extra keys the caller reads from the result intent when the result is RESULT_OK.
     */
    public static final String EXTRA_USERNAME = "username";
    public static final String EXTRA_PASSWORD = "password";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        ensureRootFragment();
    }

    @Override
    protected BaseFragment createRootFragment() {
        return FragmentFactory.getInstance().createGWFSyncFragment();
    }

    @Override
    protected boolean allowsDeauthedState() {
        // Used while signing in.
        return true;
    }

    @Override
    public String getActionBarTitle() {
        return getString(StringResourceIds.gwf_sync_title);
    }

    @Override
    public void onSyncReady(GWFSyncFragment fragment) {
        // Sends no data intent, only the cancelled result.
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    @Override
    public void onSyncCredentials(GWFSyncFragment fragment, String username, String password) {
        final Intent data = new Intent();
        data.putExtra(EXTRA_USERNAME, username);
        data.putExtra(EXTRA_PASSWORD, password);
        // The result is set before finish so that it reaches the calling activity.
        setResult(Activity.RESULT_OK, data);
        finish();
    }
}
