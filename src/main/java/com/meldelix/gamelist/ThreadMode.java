package com.meldelix.gamelist;

/**
 * Where a service request runs and where its callback is called.
 */
public enum ThreadMode {
    /** The request runs on the calling thread, and so does the callback. */
    CurrentThread,
    /** The request runs on a background thread, and so does the callback. */
    BackgroundThread,
    /** The request runs on a background thread, the callback on the UI thread. */
    BackgroundThreadCallbackToUI
}
