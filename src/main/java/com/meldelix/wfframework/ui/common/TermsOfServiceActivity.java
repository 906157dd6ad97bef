package com.meldelix.wfframework.ui.common;

import android.app.Activity;

import com.meldelix.gamelist.BaseFragment;
import com.meldelix.gamelist.BaseWebActivity;
import com.meldelix.gamelist.FragmentFactory;
import com.meldelix.gamelist.StringResourceIds;

/**
 * The terms of service, shown for an answer: accepting them finishes with RESULT_OK, leaving
 * with back finishes with RESULT_CANCELED.
 */
public class TermsOfServiceActivity extends BaseWebActivity {

    @Override
    protected BaseFragment createRootFragment() {
        return FragmentFactory.getInstance().createTermsOfServiceFragment();
    }

    @Override
    public String getActionBarTitle() {
        return getString(StringResourceIds.terms_of_service_title);
    }

    @Override
    protected boolean allowsDeauthedState() {
        // The terms can be read before signing in.
        return true;
    }

    public void onTermsAccepted() {
        setResult(Activity.RESULT_OK);
        finish();
    }
}
