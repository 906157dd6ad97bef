/*
 * Routes SDK log output through a replaceable logger instance, and the static log methods forward
 * to whichever instance setLogger installed last. The default implementation writes to the Android
 * log only while the application is in debug mode. Severity values outside the standard Log levels
 * go to a fallback level.
 */
package com.meldelix.sdk;

import android.util.Log;

public class MeldelixLogger {

	/**
	 * Replaced by setLogger; subclasses change the output by overriding the logImpl methods.
	 */
	private static MeldelixLogger INSTANCE = new MeldelixLogger();
	
    public static final void log(int severity, String tag, String message) {
    	INSTANCE.logImpl(severity, tag, message);
    }

    public static final void log(int severity, String tag, String message, Throwable throwable) {
    	INSTANCE.logImpl(severity, tag, message, throwable);
    }
    
	/**
	 * Set logger. Nonconcurrent!
	 * @param logger Logger implementation
	 */
	public static final void setLogger(MeldelixLogger logger) {
        if (logger == null)
        {
            throw new NullPointerException("logger == null");
        }

        // Discarding old instance.
        INSTANCE = logger;
	}

	/**
	 * Known levels are printed unchanged; any other value, for example 42, is printed at DEBUG.
	 */
	protected void logImpl(int severity, String tag, String message) {

		if (MeldelixApplicationImpl.INSTANCE.isDebugMode())
		{
			switch (severity) {
			case Log.ASSERT:
			case Log.VERBOSE:
			case Log.DEBUG:
			case Log.INFO:
			case Log.WARN:
			case Log.ERROR:
				
				Log.println(severity, tag, message);
				break;
				
			default:
				Log.println(Log.DEBUG, tag, message);
				break;
			}
		}
	}

	/**
	 * ASSERT goes through Log.e and unknown severities through Log.w, unlike the three-argument
	 * form, where unknown values fall back to DEBUG.
	 */
	protected void logImpl(int severity, String tag, String message, Throwable throwable) {

		if (MeldelixApplicationImpl.INSTANCE.isDebugMode())
		{
			switch (severity) {
			
			case Log.ASSERT:
				Log.e(tag, message, throwable);
				break;
				
			case Log.VERBOSE:
				Log.v(tag, message, throwable);
				break;
			
			case Log.DEBUG:
				Log.d(tag, message, throwable);
				break;
				
			case Log.INFO:
				Log.i(tag, message, throwable);
				break;
				
			case Log.WARN:
				Log.w(tag, message, throwable);
				break;
				
			case Log.ERROR:
				Log.e(tag, message, throwable);
				break;
				
			default:
				Log.w(tag, message, throwable);
				break;
			}
		}
	}
	
}
