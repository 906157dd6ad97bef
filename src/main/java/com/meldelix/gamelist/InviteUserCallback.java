/*
 * Handler for the invite send-key request. It passes a live server result to the result callback
 * and ignores a cached one.
 */
package com.meldelix.gamelist;

import android.content.Context;

class InviteUserCallback extends BaseResponseHandler
{
    final AppSyncManager syncManager;
    final ResultCallback resultCallback;

    InviteUserCallback(AppSyncManager parent, Context context, ResultCallback wrapCallback, ResultCallback callback)
    {
        super(context, wrapCallback);

        syncManager = parent;
        resultCallback = callback;
    }

    public void onRequestSent(int statusCode, String result)
    {

    }

    public void onRequestComplete(int statusCode, String result)
    {
        // resultCallback is called without a null check, so it must be set.
        resultCallback.onComplete(result);
    }

    @Override
    public void onSuccess(int statusCode, Object responseObject)
    {
        onRequestComplete(statusCode, (String)responseObject);
    }

    @Override
    public void onCachedSuccess(int statusCode, Object responseObject)
    {
        // A cached result goes to onRequestSent, which does nothing, so only a live response
        // reaches the callback.
        onRequestSent(statusCode, (String)responseObject);
    }
}
