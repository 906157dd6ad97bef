package com.meldelix.gamelist;

import android.os.Bundle;

import com.facebook.FacebookException;
import com.facebook.widget.WebDialog;

import com.meldelix.core.util.Log;

/**
 * The end of a Facebook dialog or login, split into its success (with the values the dialog
 * returned, never null) and its error.
 */
public abstract class WebDialogListener implements WebDialog.OnCompleteListener
{
    @Override
    public final void onComplete(Bundle values, FacebookException error)
    {
        if (error == null)
        {
            onSuccess(values != null ? values : new Bundle());
        }
        else
        {
            onError(error);
        }
    }

    public abstract void onSuccess(Bundle values);

    /**
     * The base only logs the error.
     */
    protected void onError(FacebookException e)
    {
        Log.w(AdManager.TAG, "Facebook dialog ended with an error: " + e);
    }
}
