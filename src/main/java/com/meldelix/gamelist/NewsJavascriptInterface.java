package com.meldelix.gamelist;

import android.webkit.JavascriptInterface;

import com.meldelix.wfframework.datamodel.WFUser;
import com.meldelix.wfframework.ui.news.NewsView;

import java.util.Date;
import java.util.Map;

/**
 * The "android" object a news page sees. The page reports its variables one by one, then asks for
 * them to be processed: the news id, whether it opens by itself, its tracking class, the package
 * or link its promotion opens and the account age in days from which it opens by itself.
 * A news item opens by itself once: when it asks to and the user has not been shown this id yet.
 */
public class NewsJavascriptInterface {
    final NewsView view;

    public NewsJavascriptInterface(NewsView view) {
        this.view = view;
    }

    @JavascriptInterface
    public void getJavascriptVariable(String name, String value) {
        final Map<String, String> params = NewsView.getParams(view);
        synchronized (params) {
            params.put(name, value);
        }
    }

    @JavascriptInterface
    public void processJavascriptVariables() {
        final Map<String, String> params = NewsView.getParams(view);
        final int newsId;
        final boolean autoShow;
        final int minAccountAgeDays;
        synchronized (params) {
            newsId = parseInt(params.get("NewsView_NewsID"), -1);
            autoShow = "true".equalsIgnoreCase(params.get("NewsView_ShouldAutoShow")) || "1".equals(params.get("NewsView_ShouldAutoShow"));
            minAccountAgeDays = parseInt(params.get("NewsView_AccountAgeInDaysToAutoShow"), 0);
            NewsView.setNewsInfo(newsId, params.get("NewsView_XPromoPackage"), params.get("NewsView_ZTrackClass"));
        }

        final int lastShownId = Analytics.getSessionService().getInt("LastNewsID", -1);
        if (autoShow && newsId != -1 && newsId != lastShownId && getAccountAgeDays() >= minAccountAgeDays) {
            view.post(new NewsShowRunnable(view));
        }
    }

    private static long getAccountAgeDays() {
        final WFUser user = ServiceLocator.getUserManager().getCurrentUser();
        final Date createdAt = user != null ? user.getCreatedAt() : null;
        if (createdAt == null) {
            return 0;
        }
        return (System.currentTimeMillis() - createdAt.getTime()) / (24L * 60L * 60L * 1000L);
    }

    private static int parseInt(String value, int defaultValue) {
        if (value == null) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * Opens the news on the UI thread, unless it is already open.
     */
    static class NewsShowRunnable implements Runnable {
        final NewsView view;

        NewsShowRunnable(NewsView view) {
            this.view = view;
        }

        @Override
        public void run() {
            if (!NewsView.isShown(view)) {
                view.show();
            }
        }
    }
}
