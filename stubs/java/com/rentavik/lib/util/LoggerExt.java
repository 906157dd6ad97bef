/* Stand-in for the Rentavik ad network SDK: its logger, writing to android.util.Log from the set level up. */
package com.rentavik.lib.util;

import android.util.Log;

import java.text.MessageFormat;

public final class LoggerExt {

    private static final LoggerExt INSTANCE = new LoggerExt();
    private static int sLogLevel = Log.WARN;

    private LoggerExt() {
    }

    public static LoggerExt getInstance() {
        return INSTANCE;
    }

    public static void setLogLevel(final int level) {
        sLogLevel = level;
    }

    public void logDebug(final String tag, final String format, final Object... args) {
        if (sLogLevel <= Log.DEBUG) {
            Log.d(tag, MessageFormat.format(format, args));
        }
    }

    public void logWarning(final String tag, final String format, final Object... args) {
        if (sLogLevel <= Log.WARN) {
            Log.w(tag, MessageFormat.format(format, args));
        }
    }
}
