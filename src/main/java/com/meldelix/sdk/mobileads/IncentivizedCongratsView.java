/*
 * Shows a congratulations page from a raw HTML template in a centred, transparent, non-scrolling
 * web view, sized from screen density, and reports the outcome to a delegate. The constructor
 * fixes size and zoom, loadData picks and fills the template, and the WebViewClient turns page
 * events into the delegate's loaded or failed callback.
 */
package com.meldelix.sdk.mobileads;

import android.content.Context;
import android.graphics.Color;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.meldelix.sdk.mobileads.util.ZMobileAdUtils;

import java.util.Map;

class IncentivizedCongratsView extends WebAdView
{
    IncentivizedCongratsView.CongratsViewDelegate mDelegate;
    private Context mContext;

    IncentivizedCongratsView(Context context, final IncentivizedCongratsView.CongratsViewDelegate delegate)
    {
        super(context);
        mDelegate = delegate;
        mContext = context;
        this.setWebViewClient(new WebViewClient()
        {
            // Set by onReceivedError so that the onPageFinished WebView still delivers for the
            // failed load does not also report success; it is cleared there so the next load
            // reports normally.
            private boolean mFailed;

            public void onPageFinished(WebView view, String url)
            {
                if (mFailed) {
                    mFailed = false;
                    return;
                }
                delegate.loadedCongratsView();
            }

            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
            {
                mFailed = true;
                delegate.failedToLoadCongratsView();
            }
        });

        // Scale relative to a 240 DPI baseline
        final float dpiScalingRatio = (float) mContext.getResources().getDisplayMetrics().densityDpi / 240.0f;

        // 32 here to pad the close button
        final int webViewWidth = (int) (400.0f * dpiScalingRatio + 32.0f);
        // At 320 dpi the ratio is 1.333, giving 565 x 458 pixels; at 240 dpi it gives 432 x 352.
        final int webViewHeight = (int) (320.0f * dpiScalingRatio + 32.0f);
        final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(webViewWidth, webViewHeight);

        params.addRule(RelativeLayout.CENTER_IN_PARENT);

        this.setLayoutParams(params);

        // Fit content laid out for a 500 wide page into the view width
        int newInitialScale = (int)(100.0f * (400.0f * dpiScalingRatio + 32.0f) / (500.0f + 32.0f));

        // With the 320 dpi figures, 100 * 565.33 / 532 truncates to 106 percent, so a 532-wide
        // page spans the whole view.
        this.setInitialScale(newInitialScale);
        this.getSettings().setLoadWithOverviewMode(true);
        this.setBackgroundColor(Color.TRANSPARENT);
        this.setScrollingEnabled(false);
    }

    /**
     * A null map loads the default template unchanged; any non-null map, even an empty one, loads
     * the token template and substitutes each entry in turn.
     */
    void loadData(Map<String, String> tokens)
    {
        String content;
        if (tokens == null) {
            content = ZMobileAdUtils.readRawTextFile(mContext, R.raw.w2e_congrats_default);
        }
        else {
            content = ZMobileAdUtils.readRawTextFile(mContext, R.raw.w2e_congrats);
            for (Map.Entry<String, String> entry : tokens.entrySet()) {
                // Replaces every "{% key %}" placeholder, with one space on each side of the key.
                // The key and the value are both taken literally.
                content = content.replace(String.format("{%% %s %%}", entry.getKey()), entry.getValue());
            }
        }
        this.loadHTMLData(null, content);
    }

    interface CongratsViewDelegate
    {
        void loadedCongratsView();
        void failedToLoadCongratsView();
    }
}
