/*
 * Holds what a delete confirmation needs: the manager, the caller's original request list, the
 * confirm callback and a results list.
 */
package com.meldelix.gamelist;

import java.util.ArrayList;
import java.util.List;

class RequestResultHolder implements ResultHolderMarker
{
    final FacebookRequestManager manager;
    final List requests;
    final ConfirmCallback callback;
    /**
     * Starts as an empty list, separate from requests.
     */
    public List<AppRequest> results;

    RequestResultHolder(FacebookRequestManager parent, List originalRequests, ConfirmCallback confirmCallback)
    {
        manager = parent;
        requests = originalRequests;
        callback = confirmCallback;
        results = new ArrayList<>();
    }
}
