/*
 * Routes tagged messages to the Android log at a given priority, but only when ENABLED, taken from
 * ZMobileAdsConstants.ADLOG_ENABLED, is true; otherwise every public method does nothing. All
 * calls funnel into the four-argument log, which appends any stack trace and splits long text into
 * pieces.
 */
package com.meldelix.sdk.mobileads.util;

import android.util.Log;

/**
 * This logger will log statements to the Android log if the ENABLED flag is set.
 *
 */
public class AdLog
{
	public static final boolean ENABLED = ZMobileAdsConstants.ADLOG_ENABLED;

	public static void e(String tag, String message) {
		if (ENABLED)
			log(Log.ERROR, tag, message);
	}

	public static void e(String tag, String message, Throwable t) {
		if (ENABLED)
			log(Log.ERROR, tag, message, t);
	}

	public static void d(String tag, String message) {
		if (ENABLED)
			log(Log.DEBUG, tag, message);
	}

	public static void w(String tag, String message) {
		if (ENABLED)
			log(Log.WARN, tag, message);
	}

	public static void v(String tag, String message) {
		if (ENABLED)
			log(Log.VERBOSE, tag, message);
	}

	public static void i(String tag, String message) {
		if (ENABLED)
			log(Log.INFO, tag, message);
	}

    private static void log(int priority, String tag, String m, Throwable t){
        if (t != null){
            m += "\n" + Log.getStackTraceString(t);
        }

        // split long messages into chunks of at most 4000 characters
        int len = m.length();
        // Prints at most 4000 characters per call and recurses on the rest without the throwable,
        // so 9000 characters go out as 4000, 4000 and 1000.
        Log.println(priority, tag, m.substring(0, Math.min(len, 4000)));
        if (len > 4000){
            AdLog.log(priority, tag, m.substring(4000));
        }
    }

    private static void log(int priority, String tag, String m){
    	AdLog.log(priority, tag, m, null);
    }
}
