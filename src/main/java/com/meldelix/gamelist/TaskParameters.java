/*
 * Describes one request for HttpRequestTask: the URL, the method, the body and its format, and the
 * expected response format; a null body sends nothing.
 */
package com.meldelix.gamelist;

public abstract class TaskParameters {

    final HttpRequestTask<?> owner;

    protected TaskParameters(HttpRequestTask<?> owner) {
        this.owner = owner;
    }

    public abstract ResponseFormat getResponseFormat();

    public abstract String getUrl();

    public abstract ResponseFormat getBodyFormat();

    public abstract String getBody();

    public abstract String getMethod();
}
