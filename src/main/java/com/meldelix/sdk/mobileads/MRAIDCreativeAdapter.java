package com.meldelix.sdk.mobileads;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Pair;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.meldelix.sdk.TaskPoolHelper;
import com.meldelix.sdk.mobileads.model.AdContent;
import com.meldelix.sdk.mobileads.model.AdEvent;
import com.meldelix.sdk.mobileads.model.AdModel;
import com.meldelix.sdk.mobileads.util.ZMobileAdUtils;

/**
 * Rich media (MRAID) creative: the creative's HTML runs in a web view with local copies of the
 * MRAID scripts (see MRAIDCreativeHelper). The scripts send their commands by loading
 * "mraid://command?params" URLs, which this adapter carries out: open a URL, close, use a custom
 * close button, and credit an incentivized ad.
 */
class MRAIDCreativeAdapter extends BaseCreativeAdapter {

    private static final String LOG_TAG = MRAIDCreativeAdapter.class.getSimpleName();

    /** Scheme of the commands the MRAID scripts send */
    static final String BRIDGE_SCHEME = "mraid";
    /** Seconds to wait for the creative's HTML */
    private static final int FETCH_TIMEOUT_SECONDS = 10;

    /**
     * Where the creative is placed: inside a banner, or full screen.
     */
    enum PlacementType {
        Inline("inline"),
        Interstitial("interstitial");

        private final String mJsonValue;

        PlacementType(String jsonValue) {
            mJsonValue = jsonValue;
        }

        String getJsonValue() {
            return mJsonValue;
        }
    }

    private final PlacementType mPlacementType;
    private WebAdView mWebView;
    private boolean mFirstLoad = true;
    private boolean mUseCustomClose;

    MRAIDCreativeAdapter(AdModel ad, PlacementType placement, CreativeAdapterDelegate delegate,
            AdReportService reportService, AdConfiguration configuration) {
        super(ad, delegate, reportService, configuration);
        mPlacementType = placement;
    }

    @Override
    public AdValidation validateAd() {
        AdValidation validation = super.validateAd();
        if (validation.isValid() && TextUtils.isEmpty(mContent.getPayload())) {
            validation.failureCause = AdEvent.FailureCause.InvalidAd;
            validation.errorMessage = "rich ad has no payload";
        }
        return validation;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void loadAd(final Activity activity) {
        MRAIDCreativeHelper.copyResourceFiles(activity);

        mWebView = new WebAdView(activity);
        mWebView.setScrollingEnabled(false);
        mWebView.getSettings().setJavaScriptEnabled(true);
        // the MRAID scripts are local file:// copies
        mWebView.getSettings().setAllowFileAccess(true);
        mWebView.setWebViewClient(new BridgeClient());

        final String payload = mContent.getPayload();
        if (mContent.getPayloadType() == AdContent.PayloadType.URL) {
            // The HTML is fetched off the main thread, then loaded on it.
            final Handler mainHandler = new Handler(activity.getMainLooper());
            TaskPoolHelper.execute(new Runnable() {
                @Override
                public void run() {
                    final Pair<String, Boolean> mraid = MRAIDCreativeHelper.loadMRAIDFromUrl(activity, payload,
                            isInterstitial(), FETCH_TIMEOUT_SECONDS);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mWebView == null) {
                                return; // destroyed meanwhile
                            }
                            if (TextUtils.isEmpty(mraid.first)) {
                                onLoadFailed();
                            } else {
                                mWebView.loadHTMLData(ZMobileAdUtils.getBaseUrl(payload), mraid.first);
                            }
                        }
                    });
                }
            });
        } else {
            Pair<String, Boolean> mraid = MRAIDCreativeHelper.loadMRAIDFromData(activity, payload, isInterstitial());
            mWebView.loadHTMLData(mContent.getPayloadBaseUrl(), mraid.first);
        }
    }

    @Override
    public boolean showAd(AdContainer container, long timeoutSeconds) {
        mContainer = container;
        mContainer.showAd(mWebView);
        if (mUseCustomClose) {
            mContainer.hideCloseButton();
        }
        return true;
    }

    @Override
    public void destroyAd() {
        super.destroyAd();

        if (mContainer != null) {
            mContainer.closeAd();
            mContainer = null;
        }

        if (mWebView != null) {
            mWebView.destroy();
            mWebView = null;
        }
    }

    @Override
    public boolean isSafeToReuse() {
        // the web view goes with the adapter
        return false;
    }

    @Override
    public void onReusedAd(AdModel ad) {
        /* Not reused, see isSafeToReuse */
    }

    @Override
    public void onAdVisible() {
        if (mWebView != null) {
            mWebView.onResume();
            mWebView.loadUrl("javascript:window.mraid && mraid._setViewable(true)");
        }
    }

    @Override
    public void onAdHidden() {
        if (mWebView != null) {
            mWebView.loadUrl("javascript:window.mraid && mraid._setViewable(false)");
            mWebView.onPause();
        }
    }

    @Override
    public void onCloseAllowedChanged() {
        // A creative that draws its own close button keeps the container's hidden.
        if (!mUseCustomClose) {
            super.onCloseAllowedChanged();
        }
    }

    @Override
    public void requestClose() {
        // An inline creative cannot close its banner.
        if (mPlacementType == PlacementType.Interstitial) {
            super.requestClose();
        }
    }

    /**
     * Full-screen creatives get the internal MRAID script as well (see MRAIDCreativeHelper).
     */
    final boolean isInterstitial() {
        return mPlacementType == PlacementType.Interstitial;
    }

    void onLoadFailed() {
        if (mFirstLoad && mDelegate != null) {
            mDelegate.onFailedToLoadAd(this);
        }
        mFirstLoad = false;
    }

    /**
     * Carries out a command of the MRAID scripts.
     *
     * @return false for a command this adapter does not know
     */
    boolean handleCommand(String command, Uri uri) {
        if ("open".equals(command)) {
            String url = uri.getQueryParameter("url");
            if (!TextUtils.isEmpty(url) && mDelegate != null) {
                mReportService.reportClick(mAd, url);
                mDelegate.openURL(url);
            }
        } else if ("close".equals(command)) {
            if (mDelegate == null || mDelegate.isCloseAllowed()) {
                requestClose();
            }
        } else if ("useCustomClose".equals(command)) {
            mUseCustomClose = Boolean.parseBoolean(uri.getQueryParameter("shouldUseCustomClose"));
            if (mContainer != null) {
                if (mUseCustomClose) {
                    mContainer.hideCloseButton();
                } else {
                    super.onCloseAllowedChanged();
                }
            }
        } else if ("reward".equals(command)) {
            // the user completed the incentivized creative
            if (mAd.isIncentivized() && mDelegate != null) {
                mDelegate.onIncentivizedAdCredit();
            }
        } else {
            return false;
        }
        return true;
    }

    private final class BridgeClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            if (mFirstLoad) {
                view.loadUrl("javascript:window.mraid && mraid._setReady('" + mPlacementType.getJsonValue() + "')");
                if (mDelegate != null) {
                    mDelegate.onLoadedAd(MRAIDCreativeAdapter.this);
                }
            }
            mFirstLoad = false;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            onLoadFailed();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url != null && url.startsWith(BRIDGE_SCHEME + "://")) {
                Uri uri = Uri.parse(url);
                handleCommand(uri.getHost(), uri);
                return true;
            }
            // any other link the creative follows is a click through
            if (url != null && mDelegate != null) {
                mReportService.reportClick(mAd, url);
                mDelegate.openURL(url);
                return true;
            }
            return false;
        }
    }
}
