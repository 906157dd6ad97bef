package com.meldelix.wfframework.ui.general;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.meldelix.gamelist.WebDataSource;
import com.meldelix.gamelist.WebViewDelegate;

import java.util.Map;

/**
 * Web view of the help, legal and support pages: it loads its data source's url with the
 * source's headers, keeps links inside, and tells its delegate when the page closes itself
 * (window.close()).
 */
public class GWFWebView extends WebView {

    private WebDataSource dataSource;
    private WebViewDelegate delegate;

    public GWFWebView(Context context) {
        super(context);
        init();
    }

    public GWFWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GWFWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void init() {
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(new WebViewClient());
        setWebChromeClient(new CloseWindowClient(this));
    }

    public void setDataSource(WebDataSource dataSource) {
        this.dataSource = dataSource;
    }

    public void setDelegate(WebViewDelegate delegate) {
        this.delegate = delegate;
    }

    /**
     * Loads the data source's page; without a source or url the delegate is told at once.
     */
    public void startLoading() {
        final String url = dataSource != null ? dataSource.getUrl() : null;
        if (url == null) {
            notifyDone();
            return;
        }
        final Map<String, String> headers = dataSource.getHeaders();
        if (headers != null && !headers.isEmpty()) {
            loadUrl(url, headers);
        } else {
            loadUrl(url);
        }
    }

    /**
     * Steps back in the page history.
     *
     * @return false when there is no earlier page
     */
    public boolean goBackIfPossible() {
        if (canGoBack()) {
            goBack();
            return true;
        }
        return false;
    }

    void notifyDone() {
        if (delegate != null) {
            delegate.onWebViewReady(this);
        }
    }

    static class CloseWindowClient extends WebChromeClient {
        final GWFWebView view;

        CloseWindowClient(GWFWebView view) {
            this.view = view;
        }

        @Override
        public void onCloseWindow(WebView window) {
            view.notifyDone();
        }
    }
}
