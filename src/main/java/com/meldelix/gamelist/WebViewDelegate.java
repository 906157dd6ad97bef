package com.meldelix.gamelist;

import com.meldelix.wfframework.ui.general.GWFWebView;

/**
 * Told when a GWFWebView's page is done with: the page closed itself.
 */
public interface WebViewDelegate {
    void onWebViewReady(GWFWebView view);
}
