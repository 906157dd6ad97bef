/*
 * Fragment that loads a web view and acts as both its header source and its delegate, then tells
 * the host activity when it is done. The host is the attached activity cast to WebFragmentHost.
 * Back presses first try to go back in the web view's history.
 */
package com.meldelix.gamelist;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.meldelix.wfframework.datamodel.WFUser;
import com.meldelix.wfframework.ui.general.GWFWebView;

import java.util.HashMap;
import java.util.Map;
import com.meldelix.rwf.ResourceIds;

public abstract class BaseWebFragment extends BaseFragment implements WebDataSource, WebViewDelegate {
    private static final String TAG = BaseWebFragment.class.getSimpleName();
    private GWFWebView webView;

    protected int getLayoutId() {
        return Layout.web_fragment;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup parent, final Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), parent, false);

        webView = (GWFWebView)view.findViewById(ResourceIds.gwf_web_view);
        // If the layout has no web view, the host is told at once that the fragment is done, which
        // makes BaseWebActivity finish.
        if (webView == null) {
            // without a web view there is nothing to show, so let the host finish
            if (getHost() != null) {
                getHost().onWebFragmentDone(this);
            }
        } else {
            // The data source and delegate are wired up before loading starts.
            webView.setDataSource(this);
            webView.setDelegate(this);
            webView.startLoading();
        }

        return view;
    }

    @Override
    public boolean shouldInterceptBack() {
        boolean isHandled = false;

        if (webView != null && webView.goBackIfPossible()) {
            isHandled = true;
        } else {
            isHandled = super.shouldInterceptBack();
        }

        return isHandled;
    }

    @Override
    public WebFragmentHost getHost() {
        // The cast throws ClassCastException when the attached activity implements BaseCallback
        // but not WebFragmentHost; a null host stays null.
        return (WebFragmentHost)super.getHost();
    }

    /**
     * The host is told once the page is done (it closed itself); for BaseWebActivity that
     * finishes the activity.
     */
    @Override
    public void onWebViewReady(final GWFWebView view) {
        if (getHost() != null) {
            getHost().onWebFragmentDone(this);
        }
    }

    @Override
    public Map<String, String> getHeaders() {
        return getRequestHeaders();
    }

    /**
     * A new map is built on each call, and each header is added only when its value is non-null,
     * so with no user and no token the map is empty.
     */
    protected Map<String, String> getRequestHeaders() {
        Map<String, String> headers = new HashMap<String, String>();

        final WFUser user = ServiceLocator.getUserManager().getCurrentUser();
        if (user != null && user.getEncodedAuthentication() != null) {
            headers.put("Authorization", user.getEncodedAuthentication());
        }

        String accessToken = Analytics.getNetwork().getAccessToken();
        if (accessToken != null) {
            headers.put("X-Access-Token", accessToken);
        }

        return headers;
    }
}
