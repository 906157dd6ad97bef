package com.meldelix.gamelist;

import android.content.Context;
import android.os.Bundle;

import com.facebook.FacebookException;

/**
 * Ends an app request dialog (AdManager.sendAppRequest): success once Facebook returns the id of
 * the sent request, failure when the dialog was closed without sending or failed. The listener may
 * be null.
 */
class LoginDialogListener extends WebDialogListener
{
    final AdManager manager;
    final Context context;
    final CompletionListener listener;

    LoginDialogListener(AdManager adManager, Context act, CompletionListener listener)
    {
        this.manager = adManager;
        this.context = act;
        this.listener = listener;
    }

    @Override
    public void onSuccess(Bundle values)
    {
        if (listener != null)
        {
            if (values.getString("request") != null)
            {
                listener.onSuccess();
            }
            else
            {
                listener.onFailure();
            }
        }
    }

    @Override
    protected void onError(FacebookException e)
    {
        super.onError(e);
        if (listener != null)
        {
            listener.onFailure();
        }
    }
}
