package com.meldelix.core.net.request;

import java.io.Serializable;

import org.apache.http.Header;

/**
 * Receives the outcome of a BaseRequest. Serializable, as the request that holds it is.
 *
 * @param <T> the type of the response body handed over
 */
public interface ResponseListener<T> extends Serializable
{
    void onSuccess(int statusCode, Header[] headers, T response);

    void onError(int statusCode, String error, T response);
}
