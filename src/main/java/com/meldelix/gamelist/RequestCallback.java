package com.meldelix.gamelist;

/**
 * Callback for the result of a server request
 *
 * @param <Result> the type of the request result
 */
public abstract class RequestCallback<Result> {

    /**
     * Result is the same type parameter as the ApiRequest that carries this callback.
     */
    public abstract void onSuccess(int i, Result result);

    public abstract void onComplete(int requestedPage, int returnPage, int pageCount, boolean hasMore, boolean hasBeenModified, Result result);

    public abstract void onError(int i, ErrorCode errorCode, String errorMsg);
}
