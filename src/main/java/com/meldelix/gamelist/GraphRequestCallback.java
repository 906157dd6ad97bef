/*
 * Parses the Graph API's list of the user's app requests into AppRequest objects and merges them
 * into the manager. It then hands the raw response on to the caller's callback.
 */
package com.meldelix.gamelist;

import com.facebook.Request;
import com.facebook.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class GraphRequestCallback implements Request.Callback
{
    final FacebookRequestManager manager;
    final Request.Callback callback;

    GraphRequestCallback(FacebookRequestManager parent, Request.Callback userCallback)
    {
        manager = parent;
        callback = userCallback;
    }

    public void onCompleted(Response response)
    {
        if (response != null && response.getGraphObject() != null)
        {
            // A missing "data" array counts as zero requests and still triggers a merge of an
            // empty list.
            JSONArray array = (JSONArray)response.getGraphObject().getProperty("data");
            int count;
            if (array == null)
            {
                count = 0;
            }
            else
            {
                count = array.length();
            }

            List<AppRequest> addList = new ArrayList<AppRequest>(count);
            for (int i = 0; i < count; i++)
            {
                JSONObject result;
                try
                {
                    // An entry whose read throws JSONException is skipped, and the remaining
                    // entries are still parsed.
                    result = (JSONObject)array.get(i);
                    // Only the part before the first underscore is kept as the id, so "123_456"
                    // becomes "123". A missing id becomes "0".
                    String id = result.optString("id", "0").split("_")[0];
                    String message = result.optString("message", "");
                    // optString without a default gives "" for a missing field, so data is never
                    // null here.
                    String data = result.optString("data");
                    JSONObject fromObject = result.optJSONObject("from");
                    long fromId = 0;
                    String fromName = "";
                    if (fromObject != null)
                    {
                        fromId = fromObject.optLong("id", 0);
                        fromName = fromObject.optString("name", "");
                    }
                    // A missing creation time falls back to the current time in milliseconds.
                    long createdTime = result.optLong("created_time", System.currentTimeMillis());
                    AppRequest request = new AppRequest(id, message, data, fromId, fromName, createdTime);
                    addList.add(request);
                }
                catch (JSONException e)
                {

                }
            }
            // Merging happens before the caller's callback, so the caller sees the merged
            // requests.
            manager.mergeRequests(addList);
        }
        // The callback is called even when the response or its graph object is null.
        if (callback != null)
        {
            callback.onCompleted(response);
        }
    }
}
