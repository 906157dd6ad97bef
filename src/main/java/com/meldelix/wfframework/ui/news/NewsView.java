/*
 * Hosts a WebView that loads a news page and slides it down into view or back up out of sight. The
 * page talks back through a script bridge named "android", and the last news id, title and url it
 * reports are kept in static fields that every instance shares. The static accessors that take a
 * view let the web client, the click listeners and the bridge read and change one instance's load
 * state, shown, viewed and pending flags. The caller must set the news url with setNewsUrls before
 * show() or loadNewsUrl(), because both pass that field to the WebView. show() either slides the
 * view in at once or starts the load, and hide() slides it out and tells the observer.
 */
package com.meldelix.wfframework.ui.news;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.meldelix.gamelist.Analytics;
import com.meldelix.gamelist.ServiceLocator;
import com.meldelix.gamelist.Layout;
import com.meldelix.gamelist.NewsFadeOutListener;
import com.meldelix.gamelist.NewsJavascriptInterface;
import com.meldelix.rwf.NewsLoadState;
import com.meldelix.gamelist.NewsToggleClickListener;
import com.meldelix.rwf.NewsViewObserver;
import com.meldelix.rwf.NewsWebViewClient;
import com.meldelix.rwf.ResourceIds;

import java.util.HashMap;
import java.util.Map;

public class NewsView extends RelativeLayout {
    private static final String TAG = NewsView.class.getSimpleName();

    /**
     * Stays -1 until setNewsInfo runs, and show() copies it into lastNewsId.
     */
    private static int newsId = -1;
    private static int lastNewsId = -1;
    private static String lastNewsUrl = null;
    private static String lastNewsTitle = null;

    private WebView webView;
    /**
     * show() starts a load only in NotLoaded, so a second show() during a load does not load the
     * page again.
     */
    private NewsLoadState loadState = NewsLoadState.NotLoaded;

    /**
     * Set by slideIn(true) and cleared by hide(); hide() does nothing while it is false.
     */
    private boolean shown;
    private boolean viewed = false;

    private Map<String, String> params = new HashMap<String, String>();
    private NewsViewObserver viewObserver;
    /**
     * Decides where the observer's onShow fires: in show() when false, or only when the page
     * actually slides in when true.
     */
    private boolean showViewOnlyIfLoaded = false;
    /**
     * Set by show() and cleared by every slideIn call, whether forced or not.
     */
    private boolean pendingShow;

    private String newsUrls;
    private View.OnClickListener newsButtonClickListener = new NewsToggleClickListener(this);
    private WebViewClient webViewClient = new NewsWebViewClient(this);

    /**
     * These static helpers take the view as an argument so other classes can reach its private
     * state.
     */
    public static WebView getWebView(NewsView view) {
        return view.webView;
    }

    /**
     * Returns the state just assigned, so a caller can set and test it in one expression.
     */
    public static NewsLoadState setLoadState(NewsView view, NewsLoadState state) {
        return view.loadState = state;
    }

    public static NewsViewObserver getViewObserver(NewsView view) {
        return view.viewObserver;
    }

    public static String getLastNewsTitle() {
        return lastNewsTitle;
    }

    /**
     * With force false this only clears pendingShow and does not move the view.
     */
    public static void setShownFromOutside(NewsView view, boolean force) {
        view.slideIn(force);
    }

    public static boolean isShown(NewsView view) {
        return view.shown;
    }

    public static boolean setViewed(NewsView view, boolean value) {
        return view.viewed = value;
    }

    public static String getLastNewsUrl() {
        return lastNewsUrl;
    }

    public static boolean isPendingShow(NewsView view) {
        return view.pendingShow;
    }

    public static boolean isViewed(NewsView view) {
        return view.viewed;
    }

    public static Map<String, String> getParams(NewsView view) {
        return view.params;
    }

    /**
     * Takes what the page's script reported: its news id, the link or package its promotion opens
     * (the "title" the web client opens) and the class its clicks are tracked under.
     */
    public static void setNewsInfo(int id, String title, String url) {
        // The fields are static, so each call overwrites the values for every NewsView until the
        // next call.
        newsId = id;
        lastNewsTitle = title;
        lastNewsUrl = url;
    }

    public static int getLastNewsId() {
        return lastNewsId;
    }

    public NewsView(Context context) {
        super(context);
        initViews(context);
    }

    public NewsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public NewsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    public int getLayoutId() {
        return Layout.news_view;
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initViews(Context context) {
        // Inflates the layout straight into this view, and this must happen before findViewById
        // can find the WebView.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(getLayoutId(), this);

        webView = (WebView) findViewById(ResourceIds.news_view_news);
        webView.setBackgroundColor(Color.BLACK);
        // Field initializers run before the constructor body, so webViewClient is already built
        // when initViews runs.
        webView.setWebViewClient(webViewClient);
        webView.getSettings().setJavaScriptEnabled(true);
        // This registers the bridge under the name "android", which the javascript: URLs built at
        // the end of the class call into.
        webView.addJavascriptInterface(new NewsJavascriptInterface(this), "android");
    }

    @Deprecated
    public void hideNews(boolean ignored) {
        // The argument is ignored.
        hide();
    }

    public void loadNewsUrl() {
        webView.loadUrl(newsUrls);
    }

    @Deprecated
    public void showNews(boolean ignored) {
        show();
    }

    public void show() {
        // Records the event before anything else, even if the page is still loading.
        Analytics.getTracker().trackEvent("in_game_comm_channels", "news", "dropdown", "viewed", null, "1", null);
        String key = "LastNewsID";
        // The shown id is kept in the static field and also stored in the session under
        // "LastNewsID", so it can be read again later.
        lastNewsId = newsId;
        Analytics.getSessionService().putInt(key, newsId);

        // The selected state marks an open news view: SettingsFragment checks it to catch the back
        // button, and hide() clears it.
        setSelected(true);
        pendingShow = true;
        viewed = false;

        // Loaded slides in at once, NotLoaded starts the load and leaves pendingShow true, and any
        // other state does neither.
        if (loadState == NewsLoadState.Loaded) {
            slideIn(true);
        } else if (loadState == NewsLoadState.NotLoaded) {
            webView.loadUrl(newsUrls);
        }

        if (!this.showViewOnlyIfLoaded && viewObserver != null) {
            viewObserver.onShow();
        }
    }

    public void hide() {
        if (shown) {
            setSelected(false);
            // Moves the view from its place to one pixel above its own height over 500 ms, and
            // fill-after keeps it there once the animation ends.
            Animation anim = new TranslateAnimation(0.0F, 0.0F, 0.0F, -(webView.getHeight() + 1.0F));
            anim.setAnimationListener(new NewsFadeOutListener(this));
            anim.setFillEnabled(true);
            anim.setFillAfter(true);
            anim.setDuration(500L);
            startAnimation(anim);

            ServiceLocator.getDataManager().markNewsHidden();
            if (viewObserver != null) {
                viewObserver.onHide();
            }

            // Cleared last, after the animation has started and the observer has been told.
            shown = false;
        }
    }

    private void slideIn(boolean force) {
        if (force) {
            if (showViewOnlyIfLoaded && viewObserver != null) {
                viewObserver.onShow();
            }

            if (!shown) {
                // Starts one WebView height above the view and eases down to its place, and
                // fill-before keeps the first frame in place before the animation begins.
                Animation anim = new TranslateAnimation(0.0F, 0.0F, -webView.getHeight(), 0.0F);
                anim.setFillEnabled(true);
                anim.setFillBefore(true);
                anim.setDuration(500L);
                startAnimation(anim);
            }

            // Set even when the view is already shown, so a repeat forced call only makes the
            // WebView visible again.
            shown = true;
            webView.setVisibility(View.VISIBLE);
        }

        pendingShow = false;
    }

    @Deprecated
    public void setShowNewsToggle(boolean ignored) {
    }

    /**
     * Shows or removes the whole news area; a hidden area takes no room.
     */
    public void setNewsShown(boolean newsShown) {
        // GONE, unlike INVISIBLE, also gives up the layout space.
        setVisibility(newsShown ? View.VISIBLE : View.GONE);
    }

    public void setShowViewOnlyIfLoaded(boolean showViewOnlyIfLoaded) {
        this.showViewOnlyIfLoaded = showViewOnlyIfLoaded;
    }

    public void setNewsUrls(String newsUrls) {
        this.newsUrls = newsUrls;
    }

    public View.OnClickListener getNewsButtonClickListener() {
        return this.newsButtonClickListener;
    }

    public void setNewsViewObserver(NewsViewObserver observer) {
        this.viewObserver = observer;
    }

    public void loadJavascriptVariables() {
        // Each URL runs in the page and passes one of the page's global variables, by name and
        // value, to the bridge.
        webView.loadUrl(buildJavascriptGetter("NewsView_NewsID"));
        webView.loadUrl(buildJavascriptGetter("NewsView_ShouldAutoShow"));
        webView.loadUrl(buildJavascriptGetter("NewsView_ZTrackClass"));
        webView.loadUrl(buildJavascriptGetter("NewsView_XPromoPackage"));
        webView.loadUrl(buildJavascriptGetter("NewsView_AccountAgeInDaysToAutoShow"));
        // Runs after the five getters so the bridge has every value before it processes them.
        webView.loadUrl(buildProcessVariablesCall());
    }

    private static String buildJavascriptGetter(String variable) {
        // For "NewsView_NewsID" this yields
        // javascript:android.getJavascriptVariable('NewsView_NewsID',NewsView_NewsID);.
        return "javascript:" + "android" + ".getJavascriptVariable('" + variable + "'," + variable + ");";
    }

    private static String buildProcessVariablesCall() {
        return "javascript:" + "android" + ".processJavascriptVariables();";
    }

}
