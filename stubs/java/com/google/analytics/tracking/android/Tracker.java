/* Stand-in for Google Analytics v3 for Android: a tracker; hits are dropped (no network). */
package com.google.analytics.tracking.android;

import java.util.Map;

public class Tracker {

    Tracker() {
    }

    public void send(Map<String, String> params) {
    }
}
