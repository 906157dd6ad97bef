/*
 * Reads the current analytics event from the native layer one field at a time, logs it through the
 * shared tracker, and then tells the native side it is clear to send analytics again.
 */
package com.meldelix.rwf.runningx;

import com.meldelix.gamelist.Analytics;

class AnalyticsReportRunnable implements Runnable {
    final RunningInGameActivity activity;

    AnalyticsReportRunnable(RunningInGameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        String analyticsKey = RunningInGameJNI.getCurAnalyticsKey();
        String kingdom = RunningInGameJNI.getCurAnalyticsKingdom();
        String phylum = RunningInGameJNI.getCurAnalyticsPhylum();
        String rwfClass = RunningInGameJNI.getCurAnalyticsClass();
        String family = RunningInGameJNI.getCurAnalyticsFamily();
        String genus = RunningInGameJNI.getCurAnalyticsGenus();
        String value = RunningInGameJNI.getCurAnalyticsValue();
        String milestone = RunningInGameJNI.getCurAnalyticsMilestone();
        // The event counts as timed only when the native timestamp string is non-empty; its
        // content is not otherwise used.
        boolean isTimed = (RunningInGameJNI.getCurAnalyticsTimestamp().length() > 0);

        Analytics.getTracker().logEvent(analyticsKey, kingdom, phylum, rwfClass, family, genus, value, milestone, isTimed);

        // Mark analytics as clear to send in C++
        RunningInGameJNI.setClearToSendAnalytics(true);
    }
}
