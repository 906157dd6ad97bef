package com.meldelix.core.util;

import android.content.Context;

/**
 * The app's logging front for android.util.Log. init decides whether anything is printed; until
 * then messages are printed.
 */
public final class Log
{
    private static volatile boolean sEnabled = true;

    private Log()
    {
    }

    /**
     * @param context the application context (kept by nothing)
     * @param enabled whether messages are printed from now on
     */
    public static void init(Context context, boolean enabled)
    {
        sEnabled = enabled;
    }

    public static void d(String tag, String message)
    {
        if (sEnabled)
            android.util.Log.d(tag, message);
    }

    public static void i(String tag, String message)
    {
        if (sEnabled)
            android.util.Log.i(tag, message);
    }

    public static void w(String tag, String message)
    {
        if (sEnabled)
            android.util.Log.w(tag, message);
    }

    public static void w(String tag, String message, Throwable throwable)
    {
        if (sEnabled)
            android.util.Log.w(tag, message, throwable);
    }

    public static void e(String tag, String message)
    {
        if (sEnabled)
            android.util.Log.e(tag, message);
    }

    public static void e(String tag, String message, Throwable throwable)
    {
        if (sEnabled)
            android.util.Log.e(tag, message, throwable);
    }
}
