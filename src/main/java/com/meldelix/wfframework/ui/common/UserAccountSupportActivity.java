package com.meldelix.wfframework.ui.common;

import com.meldelix.gamelist.BaseFragment;
import com.meldelix.gamelist.BaseWebActivity;
import com.meldelix.gamelist.FragmentFactory;
import com.meldelix.gamelist.StringResourceIds;

/**
 * Account support screen: one web page, closed with back or by the page itself.
 */
public class UserAccountSupportActivity extends BaseWebActivity {

    @Override
    protected BaseFragment createRootFragment() {
        return FragmentFactory.getInstance().createUserAccountSupportFragment();
    }

    @Override
    public String getActionBarTitle() {
        return getString(StringResourceIds.feature_button_dropdown_item_help);
    }
}
