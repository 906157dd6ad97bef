/* Stand-in for Google Analytics v3 for Android: hands out trackers that send nothing (no network). */
package com.google.analytics.tracking.android;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class GoogleAnalytics {

    private static GoogleAnalytics sInstance;

    private final Map<String, Tracker> mTrackers = new HashMap<String, Tracker>();
    private final Logger mLogger = new Logger() {
        public void setLogLevel(LogLevel level) {
        }
    };

    private GoogleAnalytics() {
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new GoogleAnalytics();
        }
        return sInstance;
    }

    public Logger getLogger() {
        return mLogger;
    }

    /** Nothing is sent here, so a dry run changes nothing. */
    public void setDryRun(boolean dryRun) {
    }

    /** Nothing is sent here, so opting out changes nothing. */
    public void setAppOptOut(boolean optOut) {
    }

    public synchronized Tracker getTracker(String trackingId) {
        Tracker tracker = mTrackers.get(trackingId);
        if (tracker == null) {
            tracker = new Tracker();
            mTrackers.put(trackingId, tracker);
        }
        return tracker;
    }
}
