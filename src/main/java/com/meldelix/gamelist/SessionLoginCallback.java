/*
 * Dialog-style listener that SessionStatusCallback reports a login to. On success it calls
 * listener.onCancel, saves the cached user and starts fetchUserInfo with a LoginListenerAdapter,
 * so the final result arrives through that adapter. On error, a cancelled operation leads to
 * listener.onRetry and any other error to listener.onFailure; both come after currentUser is
 * cleared.
 */
package com.meldelix.gamelist;

import android.app.Activity;
import android.os.Bundle;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;

class SessionLoginCallback extends WebDialogListener
{
    final AdManager manager;

    final ExtendedCallback listener;

    final Activity activity;

    SessionLoginCallback(AdManager adManager, ExtendedCallback listener2, Activity act)
    {
        this.manager = adManager;
        this.listener = listener2; this.activity = act;
    }

    @Override
    public void onSuccess(Bundle values)
    {
        listener.onCancel();

        manager.saveUserData(activity);

        // Update the user info after successful login
        manager.fetchUserInfo(activity, new LoginListenerAdapter(this));
    }

    @Override
    protected void onError(FacebookException e)
    {
        if (e instanceof FacebookOperationCanceledException)
        {
            notifyResult(true);
        }
        else
        {
            notifyResult(false);
        }

        super.onError(e);
    }

    void notifyResult(boolean canceled)
    {
        manager.currentUser = null;

        if (canceled)
        {
            listener.onRetry();
        }
        else
        {
            listener.onFailure();
        }
    }
}
