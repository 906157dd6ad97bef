package com.meldelix.gamelist;

import android.os.Bundle;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;

/**
 * Ends an app request dialog (AdManager.showRequestDialog) for a callback that tells a close from
 * a failure: sent requests give onSuccess, a dialog closed without sending onCancel, an error
 * onFailure. The callback may be null.
 */
class RequestDialogListener extends WebDialogListener
{
    final CancelableCallback callback;

    RequestDialogListener(CancelableCallback callback)
    {
        this.callback = callback;
    }

    @Override
    public void onSuccess(Bundle values)
    {
        if (callback != null)
        {
            if (values.getString("request") != null)
            {
                callback.onSuccess();
            }
            else
            {
                callback.onCancel();
            }
        }
    }

    @Override
    protected void onError(FacebookException e)
    {
        if (callback != null)
        {
            if (e instanceof FacebookOperationCanceledException)
            {
                callback.onCancel();
            }
            else
            {
                super.onError(e);
                callback.onFailure();
            }
        }
    }
}
