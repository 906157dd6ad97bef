/*
 * Batch callback for request deletion that removes the deleted requests from the manager's maps
 * and then notifies the listener.
 */
package com.meldelix.gamelist;

import com.facebook.RequestBatch;

import java.util.List;

class DeleteBatchCallback implements RequestBatch.Callback
{
    final FacebookRequestManager manager;
    final List requests;
    final DeleteCompletionListener callback;

    DeleteBatchCallback(FacebookRequestManager parent, List originalRequests, DeleteCompletionListener deleteCallback)
    {
        manager = parent;
        requests = originalRequests;
        callback = deleteCallback;
    }

    public void onBatchCompleted(RequestBatch daBatch)
    {
        // This takes the same lock as mergeRequests, so the maps are not changed during a merge.
        synchronized(manager.appRequestsById)
        {
            for (AppRequest request : (List<AppRequest>)requests)
            {
                // note, we're not counting on success and are just removing items
                manager.appRequestsById.remove(request.getId());
                // Removing the key lets a later request from the same sender with the same data be
                // admitted again.
                manager.requestKeys.remove(manager.buildKey(request));
            }
        }

        if (callback != null)
        {
            // The listener is called after local removal, whatever the server answered.
            callback.onDeleted();
        }
    }
}
