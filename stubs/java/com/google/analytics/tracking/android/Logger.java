/* Stand-in for Google Analytics v3 for Android: the library's logger. */
package com.google.analytics.tracking.android;

public interface Logger {

    enum LogLevel {
        VERBOSE, INFO, WARNING, ERROR
    }

    void setLogLevel(LogLevel level);
}
