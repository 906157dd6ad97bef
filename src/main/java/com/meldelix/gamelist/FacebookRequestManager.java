/*
 * Keeps the user's app requests fetched from the Facebook Graph API in a map by id and a set of
 * sender-and-data keys, so duplicates are kept out. Lists arrive in two ways. The whole list
 * arrives through fetchAppRequests and GraphRequestCallback. Single requests are fetched in a
 * batch, queued by IndividualRequestCallback and merged by flushPendingResponses when
 * BatchCompletionCallback runs. mergeRequests decides what to keep and deletes the rest on the
 * server. Deletes go out in a batch and DeleteBatchCallback updates the maps. Calls made on the UI
 * thread run asynchronously; calls from other threads block until the batch ends.
 */
package com.meldelix.gamelist;

import android.app.Activity;
import android.os.Bundle;

import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.RequestBatch;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.model.GraphObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class FacebookRequestManager {

    static final String logTag = FacebookRequestManager.class.getSimpleName();

    private Request.Callback individualCallback;
    /**
     * The map of stored requests by id. It also serves as the lock for every change to it and to
     * requestKeys.
     */
    Map<String, AppRequest> appRequestsById;
    /**
     * Keys from buildKey for every stored request, used to reject a second request from the same
     * sender with the same data.
     */
    Set<String> requestKeys;
    protected boolean dirty;
    /**
     * Responses queued by IndividualRequestCallback during a batch and emptied by
     * flushPendingResponses.
     */
    List<Response> pendingResponses;

    public FacebookRequestManager()
    {
        this.individualCallback = new IndividualRequestCallback(this);
        this.appRequestsById = new HashMap<String, AppRequest>();
        this.requestKeys = new HashSet<String>();
        this.dirty = false;
        this.pendingResponses = new ArrayList<Response>();
    }

    public boolean isSessionOpen()
    {
        boolean isSessionOpen = Analytics.getNetwork().isSessionOpen();
        return (isSessionOpen);
    }

    protected String buildKey(AppRequest request)
    {
        // Whitespace is removed from the data, and null data becomes empty. For example, sender 42
        // with data "a b" gives the key "42;ab".
        String data = request.getData() == null ? "" : request.getData().replaceAll("\\s", "");
        String key = String.format("%s;%s", String.valueOf(request.getFromId()), data);
        return (key);
    }

    /**
     * The cap on stored requests for which isRemovable is false.
     */
    public int getMaxRequests()
    {
        return (10);
    }

    /**
     * Each incoming request is admitted if shouldAdd accepts it, its key is new, and the count of
     * stored non-removable requests is below getMaxRequests. A request that is not admitted and
     * whose id is not already stored is deleted on the server.
     */
    public void mergeRequests(List<AppRequest> requests)
    {
        List<AppRequest> dropRequests = new ArrayList<AppRequest>();
        // Sorting first means the newest requests take the free places under the cap.
        Collections.sort(requests);
        synchronized (appRequestsById)
        {
            int removableRequests = 0;

            // Despite its name, removableRequests counts requests for which isRemovable is false.
            // With the base isRemovable always true it stays 0, so the cap never blocks.
            for (AppRequest i : appRequestsById.values())
            {
                if (isRemovable(i) == false)
                {
                    removableRequests += 1;
                }
            }

            for (AppRequest request : requests)
            {
                String key = buildKey(request);
                if (shouldAdd(request) == true && requestKeys.contains(key) == false && removableRequests < getMaxRequests())
                {
                    onRequestAdded(request);
                    appRequestsById.put(request.getId(), request);
                    requestKeys.add(key);

                    if (isRemovable(request) == false)
                    {
                        removableRequests += 1;
                    }
                }
                else if (appRequestsById.containsKey(request.getId()) == false)
                {
                    // A request already stored by id is not deleted, even when it is rejected as a
                    // duplicate.
                    dropRequests.add(request);
                }
            }
        }

        if (dropRequests.size() > 0)
        {
            // Deletion runs outside the lock, with no listener.
            deleteRequests(dropRequests, null);
        }
    }

    public List<AppRequest> getRequests()
    {
        synchronized (appRequestsById)
        {
            // Returns a copy, so callers can iterate while the map changes.
            return (new ArrayList<AppRequest>(appRequestsById.values()));
        }
    }

    public int size()
    {
        return (appRequestsById.size());
    }

    /**
     Fetches the given requests that are not yet known and merges the responses into the collection of requests.
     */
    public void fetchRequestBatch(String[] requestKeys, RequestBatch.Callback callback)
    {
        // With no open session, the callback is called with a null batch.
        if (isSessionOpen() == false)
        {
            if (callback != null)
            {
                callback.onBatchCompleted(null);
            }
        }
        else
        {
            int count = requestKeys.length;
            RequestBatch requestBatch = new RequestBatch();
            Bundle params = new Bundle(1);
            // "U" asks for dates as Unix timestamps.
            params.putString("date_format", "U");

            for (int i = 0; i < count; i++)
            {
                // Ids already stored are not fetched again.
                if (appRequestsById.containsKey(requestKeys[i]) == false)
                {
                    Request getRequest = new Request(Session.getActiveSession(), requestKeys[i], params, HttpMethod.GET, individualCallback);
                    requestBatch.add(getRequest);
                }
            }
            if (requestBatch.size() > 0)
            {
                requestBatch.addCallback(new BatchCompletionCallback(this, callback, requestBatch));
                // On the UI thread the batch runs asynchronously; elsewhere this call blocks until
                // it finishes.
                if (ThreadManager.isCallingOnUiThread() == true)
                {
                    Request.executeBatchAsync(requestBatch);
                }
                else
                {
                    Request.executeBatchAndWait(requestBatch);
                }
            }
            else if (callback != null)
            {
                // When every id is already known, the callback is called at once with the empty
                // batch.
                callback.onBatchCompleted(requestBatch);
            }
        }
    }

    /**
     * Fetches the current user's full app-request list. GraphRequestCallback merges it and then
     * forwards the response to graphCallback. With no open session, graphCallback gets null.
     */
    public void fetchAppRequests(Request.Callback graphCallback)
    {
        if (isSessionOpen() == false)
        {
            if (graphCallback != null)
            {
                graphCallback.onCompleted(null);
            }
        }
        else
        {
            long currentUserId = Analytics.getNetwork().getSession().getUserId();
            // The graph path is the user id followed by "/apprequests", for example
            // "1234/apprequests".
            String requestUrl = "" + currentUserId + "/apprequests";
            Bundle params = new Bundle(1);
            params.putString("date_format", "U");

            Request graphRequest = new Request(Session.getActiveSession(), requestUrl, params, HttpMethod.GET, new GraphRequestCallback(this, graphCallback));
            if (ThreadManager.isCallingOnUiThread() == true)
            {
                Request.executeBatchAsync(graphRequest);
            }
            else
            {
                Request.executeBatchAndWait(graphRequest);
            }
        }
    }

    /**
     * Runs when a fetch batch completes. It parses each queued response and merges the parsed
     * requests.
     */
    final void flushPendingResponses()
    {
        List<AppRequest> addList = new ArrayList<AppRequest>(pendingResponses.size());
        for (Response response : pendingResponses)
        {
            AppRequest request = parseResponse(response);
            if (request != null)
            {
                addList.add(request);
            }
        }
        // The queue is cleared before merging, so the same responses are not merged twice.
        pendingResponses.clear();
        mergeRequests(addList);
    }

    /**
     * Builds a request from a single-request response. Its id is the graph path the request was
     * fetched with. It returns null when the response, its path or its graph object is missing.
     */
    protected AppRequest parseResponse(Response response)
    {
        AppRequest request = null;
        if (response != null && response.getRequest().getGraphPath() != null && response.getGraphObject() != null)
        {
            String key = response.getRequest().getGraphPath();
            String message;
            String data;
            long createdTime;
            long fromId = 0;
            String fromName;

            GraphObject result = response.getGraphObject();
            data = (String)result.getProperty("data");
            message = (String)result.getProperty("message");
            JSONObject fromObject = (JSONObject)result.getProperty("from");
            // A missing sender gives id 0 and name "?".
            fromId = fromObject != null ? fromObject.optLong("id", 0) : 0;
            fromName = fromObject != null ? fromObject.optString("name", "?") : "?";
            Number timestamp = (Number)result.getProperty("created_time");
            createdTime = timestamp.longValue();
            request = new AppRequest(key, message, data, fromId, fromName, createdTime);
        }
        return (request);
    }

    /**
     * These hooks are overridden by subclasses. By default nothing extra happens on add, every
     * request is accepted, and every request counts as removable.
     */
    protected void onRequestAdded(AppRequest request)
    {

    }

    protected void onRequestsLoaded(Activity activity, List<AppRequest> requests, ResultHolderMarker resultHolder)
    {
    }

    public boolean shouldAdd(AppRequest request)
    {
        return (true);
    }

    public boolean isRemovable(AppRequest request)
    {
        return (true);
    }

    /**
     * A request whose data names no gift is a game request.
     */
    public boolean isGameRequest(AppRequest request)
    {
        return (request.getData() == null || !request.getData().contains("gift"));
    }

    /**
     * Returns {game count, other count}. Each request is judged by the network manager's
     * isGameRequest rather than by this instance's method.
     */
    public int[] countRequestsByType(List<AppRequest> requests)
    {
        int otherCount = 0;
        int gameCount = 0;
        for (AppRequest request : requests)
        {
            if (ServiceLocator.getNetworkManager().isGameRequest(request) == true)
            {
                gameCount += 1;
            }
            else
            {
                otherCount += 1;
            }
        }

        int retVal[] = new int[] { gameCount, otherCount };
        return (retVal);
    }

    public int[] countRequests()
    {
        return (countRequestsByType(getRequests()));
    }

    /** Calls DELETE on the API for each request in the list, then calls the completion listener. */
    public void deleteRequests(List<AppRequest> requests, DeleteCompletionListener completionListener)
    {
        RequestBatch batch = new RequestBatch();

        for (AppRequest request : requests)
        {
            // Each request is deleted by its id. Single results are ignored, and
            // DeleteBatchCallback handles the whole batch.
            Request deleteRequest = new Request(Session.getActiveSession(), request.getId(), null, HttpMethod.DELETE, new NoopDeleteCallback(this));
            batch.add(deleteRequest);
        }

        batch.addCallback(new DeleteBatchCallback(this, requests, completionListener));
        // An empty list sends no batch and calls the listener directly.
        if (batch.size() > 0)
        {
            if (ThreadManager.isCallingOnUiThread() == true)
            {
                batch.executeAsync();
            }
            else
            {
                batch.executeAndWait();
            }
        }
        else if (completionListener != null)
        {
            completionListener.onDeleted();
        }
    }

    /**
     Passes a copy of the requests to onRequestsLoaded together with a holder for the results.
     */
    public void confirmDeleteRequests(Activity activity, List<AppRequest> requests, ConfirmCallback callback)
    {
        // With no open session the answer is "not accepted, not forever".
        if (isSessionOpen() == false)
        {
            if (callback != null)
            {
                callback.onConfirmed(false, false);
            }
        }
        else
        {
            // The holder keeps the caller's original list, while onRequestsLoaded gets a copy it
            // may change.
            RequestResultHolder resultHolder = new RequestResultHolder(this, requests, callback);
            onRequestsLoaded(activity, new ArrayList<AppRequest>(requests), resultHolder);
        }
    }



    /**
     * Raises the dirty flag; no method shown here clears it.
     */
    public void markDirty()
    {
        dirty = true;
    }

    public boolean isDirty()
    {
        return (dirty);
    }
}
