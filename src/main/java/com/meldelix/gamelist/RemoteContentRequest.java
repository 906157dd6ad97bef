/*
 * Content request that reports its download result to a callback once ContentFetchTask has
 * finished. A nonzero error code becomes a RemoteContentFetchFailed error. Otherwise the callback
 * gets a BitmapResult built from the return values.
 */
package com.meldelix.gamelist;

import android.content.Context;

class RemoteContentRequest extends ContentRequestBase
{
    final AppSyncManager syncManager;
    final ResultCallback callback;
    final String resultUrl;
    final String resultPath;
    final String resultHash;

    RemoteContentRequest(AppSyncManager parent, Context appContext, String remotePath, String cacheDirectory, String fileHash, RequestOptions options, ResultCallback resultCallback, String returnUrl, String returnPath, String returnHash)
    {
        super(appContext, remotePath, cacheDirectory, fileHash, options);
        syncManager = parent;
        callback = resultCallback;
        // AppSyncManager.fetchRemoteContent passes the same URL, cache path and hash here as for
        // the download, so the result echoes the request.
        resultUrl = returnUrl;
        resultPath = returnPath;
        resultHash = returnHash;
    }

    public void onFinished()
    {
        if (callback != null)
        {
            // errorCode comes from the base request after download. Any nonzero value counts as
            // failure and carries the base request's errorMessage.
            if (errorCode != 0)
            {
                callback.onError(ServiceErrorCode.RemoteContentFetchFailed, errorMessage);
            }
            else
            {
                callback.onComplete(new BitmapResult(resultUrl, resultPath, resultHash));
            }
        }
    }
}
