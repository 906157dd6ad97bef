package com.meldelix.gamelist;

import android.content.Context;

/**
 * Calls a URL and ignores its answer: GET on a full http URL, or on a path of the game server.
 */
public class UrlRequest extends ApiRequest<Void> {

    final String url;

    public UrlRequest(Context context, String url, RequestCallback<Void> callback) {
        super(context, callback);
        this.url = url;
    }

    @Override
    protected TaskParameters createParameters() {
        if (url == null) {
            return null;
        }
        return new ServerRequestSpec(this, "GET", url.startsWith("/") ? url.substring(1) : url, null, ResponseFormat.None);
    }

    @Override
    protected boolean requiresAuthentication() {
        return false;
    }
}
