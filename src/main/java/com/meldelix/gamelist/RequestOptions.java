/*
 * Holds a connect timeout and a read timeout in milliseconds, stored as given without checks and
 * fixed once constructed.
 */
package com.meldelix.gamelist;

/**
 * Timeouts of a content download (see ContentRequestBase); null options mean the defaults.
 */
public class RequestOptions {

    /**
     * Thirty seconds, which is 30000 milliseconds.
     */
    public static final int DEFAULT_TIMEOUT_MILLIS = 30000;

    private final int connectTimeoutMillis;
    private final int readTimeoutMillis;

    public RequestOptions(int connectTimeoutMillis, int readTimeoutMillis) {
        this.connectTimeoutMillis = connectTimeoutMillis;
        this.readTimeoutMillis = readTimeoutMillis;
    }

    public int getConnectTimeoutMillis() {
        return connectTimeoutMillis;
    }

    public int getReadTimeoutMillis() {
        return readTimeoutMillis;
    }
}
