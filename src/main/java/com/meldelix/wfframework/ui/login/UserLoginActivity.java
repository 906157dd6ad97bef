/*
 * Hosts the login fragment, built with the launching intent's extras, and turns the fragment's
 * listener calls into navigation. Success goes to the game list and finishes, cancel finishes, and
 * the other outcomes open the help, terms, store or sync screens. The sync screen is started for a
 * result under REQUEST_SYNC, and its result code and username and password extras go back to the
 * fragment as a pending error. Results under one other request code are handed to the fragment
 * unchanged, and all remaining ones go to the base class.
 */
package com.meldelix.wfframework.ui.login;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.meldelix.gamelist.ActivityRegistry;
import com.meldelix.gamelist.ActivityType;
import com.meldelix.gamelist.Analytics;
import com.meldelix.gamelist.AppContext;
import com.meldelix.gamelist.BaseFragment;
import com.meldelix.gamelist.BaseGameActivity;
import com.meldelix.gamelist.ExtendedCallback;
import com.meldelix.gamelist.FragmentFactory;
import com.meldelix.gamelist.UserLoginListener;

/**
 * The login screen. A signed-in user goes on to the game list; Facebook login, the account
 * connect screen and the help pages are started from here, and their answers go back to the
 * login fragment.
 */
public class UserLoginActivity extends BaseGameActivity implements UserLoginListener {

    /** Request code of the account connect screen. */
    private static final int REQUEST_SYNC = 1002;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        ensureRootFragment();
    }

    /**
     * The intent's extras (USER_DEAUTHORIZED, currentUserCorrupted) become the fragment's
     * arguments.
     */
    @Override
    protected BaseFragment createRootFragment() {
        final UserLoginFragment fragment = FragmentFactory.getInstance().createUserLoginFragment();
        final Intent intent = getIntent();
        // Extras are set as arguments only when present, so a launch without extras leaves the
        // fragment with no arguments.
        if (intent != null && intent.getExtras() != null) {
            fragment.setArguments(intent.getExtras());
        }
        return fragment;
    }

    @Override
    protected boolean allowsDeauthedState() {
        return true;
    }

    @Override
    protected boolean shouldUseFacebook() {
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Looked up once for both handled request codes. If no such fragment is attached, both
        // kinds of result are dropped.
        final UserLoginFragment fragment = (UserLoginFragment)getFragmentOfType(UserLoginFragment.class);
        if (requestCode == REQUEST_SYNC) {
            if (fragment != null) {
                // A missing data intent gives null for both username and password, while the
                // result code is still passed on.
                fragment.setPendingError(resultCode,
                        data != null ? data.getStringExtra(GWFSyncActivity.EXTRA_USERNAME) : null,
                        data != null ? data.getStringExtra(GWFSyncActivity.EXTRA_PASSWORD) : null);
            }
        } else if (requestCode == 64206) {
            if (fragment != null) {
                // The fragment gets the raw request code, result code and data to act on later.
                fragment.setPendingActivityResult(requestCode, resultCode, data);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onLoginSuccess(UserLoginFragment fragment) {
        // Cleared on success; it is a static flag shared by every BaseGameActivity.
        BaseGameActivity.sessionExpired = false;
        AppContext.getInstance().onAppStarted();
        final Intent intent = new Intent(this, ActivityRegistry.getInstance().getGameListActivity());
        // CLEAR_TOP removes activities above an existing game list in the task, and finish removes
        // this screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * Facebook login, with the permissions the app asks for; the callback hears the outcome.
     */
    @Override
    public void onLoginError(UserLoginFragment fragment, ExtendedCallback error) {
        // The error callback object is handed to the network login together with the app's
        // permission list; this activity does nothing more with it.
        Analytics.getNetwork().login(this, error, AppContext.getLoginPermissions());
    }

    @Override
    public void onLoginCancelled(UserLoginFragment fragment) {
        finish();
    }

    @Override
    public void onPasswordRequired(UserLoginFragment fragment) {
        startActivity(new Intent(this, ActivityRegistry.getInstance().getHelpActivity()));
    }

    @Override
    public void onDetailsRequired(UserLoginFragment fragment) {
        startActivity(new Intent(this, ActivityRegistry.getInstance().getCoppaTermsOfServiceActivity()));
    }

    @Override
    public void onUpgradeRequired(UserLoginFragment fragment) {
        try {
            // The store URL is asked for with true first. If no installed app can open that link,
            // the URL is asked for again with false.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AppContext.getStoreUrl(this, true))));
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AppContext.getStoreUrl(this, false))));
        }
    }

    @Override
    public void onHideAll(UserLoginFragment fragment) {
        // This screen's result comes back through onActivityResult under REQUEST_SYNC.
        startActivityForResult(new Intent(this, ActivityRegistry.getInstance().getActivity(ActivityType.GWFSync)), REQUEST_SYNC);
    }
}
