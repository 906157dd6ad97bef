package com.meldelix.gamelist;

import android.os.Bundle;

import com.facebook.FacebookException;

/**
 * A no-op handler used for post feed dialogs.
 *
 */
final class NoOpAuthCallback extends WebDialogListener
{

    @Override
    public void onSuccess(Bundle values)
    {
    }

    @Override
    protected void onError(FacebookException e)
    {
    }

}
