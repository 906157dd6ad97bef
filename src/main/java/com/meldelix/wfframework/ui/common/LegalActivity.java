package com.meldelix.wfframework.ui.common;

import com.meldelix.gamelist.BaseFragment;
import com.meldelix.gamelist.BaseWebActivity;
import com.meldelix.gamelist.FragmentFactory;
import com.meldelix.gamelist.StringResourceIds;

/**
 * Legal screen: one web page, closed with back or by the page itself.
 */
public class LegalActivity extends BaseWebActivity {

    @Override
    protected BaseFragment createRootFragment() {
        return FragmentFactory.getInstance().createLegalFragment();
    }

    @Override
    public String getActionBarTitle() {
        return getString(StringResourceIds.settings_list_item_legal_title);
    }
}
