/*
 * Supplies the web fragment's page address: the help URL that AppContext gives for this context.
 */
package com.meldelix.wfframework.ui.common;

import com.meldelix.gamelist.AppContext;
import com.meldelix.gamelist.BaseWebFragment;

/**
 * Loads the game's help page.
 */
public class HelpFragment extends BaseWebFragment {

    @Override
    public String getUrl() {
        return AppContext.getHelpUrl(getSafeContext());
    }
}
