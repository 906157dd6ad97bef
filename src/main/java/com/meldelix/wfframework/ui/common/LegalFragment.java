/*
 * Supplies the web fragment's page address: the legal URL that AppContext gives for this context.
 */
package com.meldelix.wfframework.ui.common;

import com.meldelix.gamelist.AppContext;
import com.meldelix.gamelist.BaseWebFragment;

/**
 * Loads the game's legal page.
 */
public class LegalFragment extends BaseWebFragment {

    @Override
    public String getUrl() {
        return AppContext.getLegalUrl(getSafeContext());
    }
}
