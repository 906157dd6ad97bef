package com.meldelix.wfframework.ui.common;

import com.meldelix.gamelist.BaseFragment;
import com.meldelix.gamelist.BaseWebActivity;
import com.meldelix.gamelist.FragmentFactory;
import com.meldelix.rwf.googleplay.R;

/**
 * Website screen: one web page, closed with back or by the page itself.
 */
public class WebsiteActivity extends BaseWebActivity {

    @Override
    protected BaseFragment createRootFragment() {
        return FragmentFactory.getInstance().createWebsiteFragment();
    }

    @Override
    public String getActionBarTitle() {
        return getString(R.string.app_name);
    }
}
