package com.meldelix.gamelist;

import android.content.Context;

/**
 * RequestCallback that hands a request's outcome on to a ResultCallback. Subclasses override the
 * hooks they need; by default a result goes to callback.onComplete and a failure to
 * callback.onError.
 * <p>
 * Order of the hooks for a successful request: when the result arrives (on the thread the request
 * runs on) onSuccessInBackground and onImmediateResult, or onCachedSuccess for a result the server
 * did not send anew; then onSuccess, which calls onCallbackResult. A failed request calls onError,
 * which calls onFailure.
 *
 * @param <Result> the type of the request's result
 * @param <Progress> the type of the progress values
 */
public abstract class BaseResponseHandler<Result, Progress> extends RequestCallback<Result> {

    protected final Context context;

    /** The caller's callback; may be null. */
    protected final ResultCallback callback;

    public BaseResponseHandler(Context context, ResultCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void onComplete(int requestedPage, int returnPage, int pageCount, boolean hasMore, boolean hasBeenModified, Result result) {
        if (hasBeenModified) {
            onSuccessInBackground(requestedPage, result);
            onImmediateResult(requestedPage, result);
        } else {
            onCachedSuccess(requestedPage, result);
        }
    }

    @Override
    public void onSuccess(int requestId, Result result) {
        onCallbackResult(requestId, result);
    }

    @Override
    public void onError(int requestId, ErrorCode errorCode, String errorMessage) {
        onFailure(requestId, errorCode, errorMessage);
    }

    /** A new result arrived; called on the request's thread before onSuccess. */
    public void onSuccessInBackground(int requestId, Result result) {
    }

    /** A new result arrived; called on the request's thread before onSuccess. */
    public void onImmediateResult(int requestId, Result result) {
    }

    /** The result is the one the client already had. */
    public void onCachedSuccess(int requestId, Result result) {
    }

    /** The result, delivered on the callback's thread. */
    @SuppressWarnings("unchecked")
    public void onCallbackResult(int requestId, Result result) {
        if (callback != null) {
            callback.onComplete(result);
        }
    }

    public void onProgress(int requestId, Progress progress) {
    }

    public void onFailure(int requestId, ErrorCode errorCode, String errorMessage) {
        if (callback != null) {
            callback.onError(ServiceErrorCode.fromErrorCode(errorCode), errorMessage);
        }
    }
}
