/*
 * Per-request callback for deletes that ignores each single result. DeleteBatchCallback updates
 * the maps once the whole batch is done.
 */
package com.meldelix.gamelist;

import com.facebook.Request;
import com.facebook.Response;

class NoopDeleteCallback implements Request.Callback
{
    final FacebookRequestManager manager;

    NoopDeleteCallback(FacebookRequestManager parent)
    {
        manager = parent;
    }

    public void onCompleted(Response response)
    {
    }
}
