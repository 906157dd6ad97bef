/*
 * Supplies the web fragment's page address: the website URL that AppContext gives for this
 * context.
 */
package com.meldelix.wfframework.ui.common;

import com.meldelix.gamelist.AppContext;
import com.meldelix.gamelist.BaseWebFragment;

/**
 * Loads the game's website page.
 */
public class WebsiteFragment extends BaseWebFragment {

    @Override
    public String getUrl() {
        return AppContext.getWebUrl(getSafeContext());
    }
}
