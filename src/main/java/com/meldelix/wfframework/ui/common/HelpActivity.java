package com.meldelix.wfframework.ui.common;

import com.meldelix.gamelist.BaseFragment;
import com.meldelix.gamelist.BaseWebActivity;
import com.meldelix.gamelist.FragmentFactory;
import com.meldelix.gamelist.StringResourceIds;

/**
 * Help screen: one web page, closed with back or by the page itself.
 */
public class HelpActivity extends BaseWebActivity {

    @Override
    protected BaseFragment createRootFragment() {
        return FragmentFactory.getInstance().createHelpFragment();
    }

    @Override
    public String getActionBarTitle() {
        return getString(StringResourceIds.settings_list_item_help_title);
    }
}
