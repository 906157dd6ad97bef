/*
 * Batch callback that merges the queued individual responses into the manager once a fetch batch
 * ends, then tells the caller's callback.
 */
package com.meldelix.gamelist;

import com.facebook.RequestBatch;
import com.meldelix.core.util.Log;

class BatchCompletionCallback implements RequestBatch.Callback
{
    final FacebookRequestManager manager;
    final RequestBatch.Callback callback;
    final RequestBatch requestBatch;

    BatchCompletionCallback(FacebookRequestManager parent, RequestBatch.Callback userCallback, RequestBatch batch)
    {
        manager = parent;
        callback = userCallback;
        requestBatch = batch;
    }

    public void onBatchCompleted(RequestBatch requests)
    {
        Log.d(FacebookRequestManager.logTag, "request batch did complete");

        // Flushing runs before the caller's callback, so the caller already sees the new requests
        // in the manager.
        manager.flushPendingResponses();

        if (callback != null)
        {
            // The caller gets the batch this object was built with, not the argument Facebook
            // passed.
            callback.onBatchCompleted(requestBatch);
        }
    }
}
