/*
 * Supplies the web fragment's page address: the account support URL that AppContext gives for this
 * context.
 */
package com.meldelix.wfframework.ui.common;

import com.meldelix.gamelist.AppContext;
import com.meldelix.gamelist.BaseWebFragment;

/**
 * Loads the game's account support page.
 */
public class UserAccountSupportFragment extends BaseWebFragment {

    @Override
    public String getUrl() {
        return AppContext.getSupportUrl(getSafeContext());
    }
}
