/*
 * Shows HTML ad content in a WebView with a black background. When scrolling is disabled, zoom and
 * scroll bars are off and every touch is replaced by a copy pinned to y = 0 before the view
 * handles it.
 */
package com.meldelix.sdk.mobileads;

import android.content.Context;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

/**
 * WebView that displays HTML ad content.
 */
class WebAdView extends WebView {

    WebAdView(Context context) {
        super(context);
        this.setBackgroundColor(Color.BLACK);
    }

    void setScrollingEnabled(boolean enabled) {
        getSettings().setSupportZoom(enabled);
        setHorizontalScrollBarEnabled(enabled);
        setVerticalScrollBarEnabled(enabled);
        if (enabled) {
            setOnTouchListener(null);
        } else {
            // Each touch keeps its time, action and x, but y and the meta state become 0, and the
            // result of onTouchEvent is returned.
            setOnTouchListener(new OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    MotionEvent relevantEvent =
                            MotionEvent.obtain(event.getEventTime(),
                                    event.getEventTime(),
                                    event.getAction(),
                                    event.getX(),
                                    0,
                                    0);

                    return WebAdView.this.onTouchEvent(relevantEvent);
                }
            });
        }
    }

    void loadHTMLData(String baseUrl, String html) {
        // Loads the HTML as UTF-8 text/html relative to baseUrl, with a null history URL.
        loadDataWithBaseURL(baseUrl, html, "text/html", "UTF-8", null);
    }

}
