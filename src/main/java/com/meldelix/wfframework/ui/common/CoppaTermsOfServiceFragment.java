package com.meldelix.wfframework.ui.common;

import com.meldelix.gamelist.Layout;

/**
 * The terms of service page in the layout for young players.
 */
public class CoppaTermsOfServiceFragment extends TermsOfServiceFragment {

    @Override
    protected int getLayoutId() {
        return Layout.coppa_terms_of_service;
    }
}
