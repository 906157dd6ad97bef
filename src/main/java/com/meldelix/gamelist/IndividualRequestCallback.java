/*
 * Callback for each single-request fetch in a batch. It only queues the response for later
 * parsing.
 */
package com.meldelix.gamelist;

import com.facebook.Request;
import com.facebook.Response;
import com.meldelix.core.util.Log;

class IndividualRequestCallback implements Request.Callback
{
    final FacebookRequestManager manager;

    IndividualRequestCallback(FacebookRequestManager parent)
    {
        manager = parent;
    }

    public void onCompleted(Response response)
    {
        Log.d(FacebookRequestManager.logTag, "individual get request did complete");
        // Nothing is parsed here. flushPendingResponses handles the queue once
        // BatchCompletionCallback reports the batch done.
        manager.pendingResponses.add(response);
    }
}
