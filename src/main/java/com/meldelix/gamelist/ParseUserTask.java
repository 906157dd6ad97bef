/*
 * Parses the me response from FetchUserCallback with AdManager.parseUser, then on completion
 * stores the result as the manager's currentUser and continues with fetchAppFriends, using the
 * same context and listener.
 */
package com.meldelix.gamelist;

import com.facebook.Response;
import com.meldelix.core.util.Log;

import org.json.JSONObject;

class ParseUserTask extends BaseTask<Void, AdConfig>
{
    final FetchUserCallback parent;

    final Response response;

    ParseUserTask(final FetchUserCallback fetchUserCallback, final Response response)
    {
        this.parent = fetchUserCallback;
        this.response = response;
    }

    @Override
    protected AdConfig doInBackground(Void... params)
    {
        JSONObject obj = null;
        AdConfig userData = null;
        try
        {
            obj = response.getGraphObject().getInnerJSONObject();
            userData = AdManager.parseUser(obj);
            parent.manager.saveUserData(parent.context);
        }
        catch (Exception e)
        {
            Log.e(AdManager.TAG, "Error parsing user: " + e);
        }
        return userData;
    }

    @Override
    protected void onPostExecute(AdConfig result)
    {
        // A failed parse yields null, which clears currentUser; fetchAppFriends then clears
        // loadingFriends and reports failure.
        parent.manager.currentUser = result;
        parent.manager.fetchAppFriends(parent.context, parent.listener);
    }
}
