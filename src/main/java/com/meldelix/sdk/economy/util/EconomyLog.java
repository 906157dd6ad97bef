package com.meldelix.sdk.economy.util;

import android.util.Log;

/**
 * Logging for the economy SDK. Nothing is written until {@link #enableLogging()} is called,
 * except errors, which are always written.
 */
public class EconomyLog {

	private static volatile boolean sEnabled = false;

	public static void enableLogging() {
		sEnabled = true;
	}

	public static void disableLogging() {
		sEnabled = false;
	}

	public static void d(String tag, String msg) {
		if (sEnabled) Log.d(tag, msg);
	}

	public static void i(String tag, String msg) {
		if (sEnabled) Log.i(tag, msg);
	}

	public static void w(String tag, String msg) {
		if (sEnabled) Log.w(tag, msg);
	}

	public static void w(String tag, String msg, Throwable tr) {
		if (sEnabled) Log.w(tag, msg, tr);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}

	public static void e(String tag, String msg, Throwable tr) {
		Log.e(tag, msg, tr);
	}
}
