package com.meldelix.gamelist;

import android.content.Context;

import com.facebook.Request;
import com.facebook.Response;

/**
 * Ends the token expiry of a logout (AdManager.expireSession): the session here is cleared
 * whatever Facebook answered, then the listener (may be null) hears whether Facebook expired the
 * token.
 */
class LogoutCallback implements Request.Callback
{
    final AdManager manager;
    final Context context;
    final CompletionListener listener;

    LogoutCallback(AdManager adManager, Context act, CompletionListener listener)
    {
        this.manager = adManager;
        this.context = act;
        this.listener = listener;
    }

    @Override
    public void onCompleted(Response response)
    {
        manager.clearSession(context);
        if (listener != null)
        {
            if (response != null && response.getError() == null)
            {
                listener.onSuccess();
            }
            else
            {
                listener.onFailure();
            }
        }
    }
}
