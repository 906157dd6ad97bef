package com.meldelix.gamelist;

/**
 * Answer of an asynchronous service call: exactly one of the two methods is called, on the
 * thread the call's ThreadMode names.
 *
 * @param <T> the type of the result
 */
public interface ResultCallback<T> {

    void onComplete(T result);

    /**
     * @param error the kind of failure
     * @param message the server's or the client's text for it, may be null
     */
    void onError(ServiceErrorCode error, String message);
}
