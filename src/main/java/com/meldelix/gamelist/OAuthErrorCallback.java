/*
 * Inspects the me response requested by checkSessionValidity. When the body carries an error
 * object of type OAuthException, it asks AdManager.expireSession to end the session, passing an
 * ExpireSessionListener that shows a toast on success. The context is kept for that toast.
 */
package com.meldelix.gamelist;

import android.content.Context;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.model.GraphObject;
import com.meldelix.core.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

class OAuthErrorCallback implements Request.Callback {

    final AdManager manager;

    final Context context;

    OAuthErrorCallback(AdManager adManager, Context act) {
        this.manager = adManager;
        this.context = act;
    }

    @Override
    public void onCompleted(Response response) {
        // Only responses that the SDK did not flag as errors are inspected; a body like
        // {"error":{"type":"OAuthException"}} triggers expiry, and any other type is ignored.
        if (response.getError() == null) {
            try {
                GraphObject obj = response.getGraphObject();
                JSONObject jobj = obj.getInnerJSONObject();
                if (jobj.has("error")) {
                    JSONObject error = jobj.getJSONObject("error");
                    if (error.has("type")
                            && "OAuthException".equals(error.getString("type"))) {
                        // Expire the stored session
                        manager.expireSession(context, new ExpireSessionListener(this));
                    }
                }
            } catch (JSONException e) {
                Log.e(AdManager.TAG, "Facebook json parse failed", e);
            }
        }
    }
}
