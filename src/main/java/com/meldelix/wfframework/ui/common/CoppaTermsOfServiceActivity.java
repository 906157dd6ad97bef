package com.meldelix.wfframework.ui.common;

import com.meldelix.gamelist.BaseFragment;
import com.meldelix.gamelist.FragmentFactory;

/**
 * The terms of service for young players, answered like the plain terms.
 */
public class CoppaTermsOfServiceActivity extends TermsOfServiceActivity {

    @Override
    protected BaseFragment createRootFragment() {
        return FragmentFactory.getInstance().createCoppaTermsOfServiceFragment();
    }
}
