/*
 * Handles the result of starting a game round, casting a successful result to GameRound. Success
 * removes the GameCreate dialog and passes the round to the fragment's activity with a true flag.
 * An error shows the service message as a short toast and removes the same dialog.
 */
package com.meldelix.gamelist;

import android.widget.Toast;

import com.meldelix.wfframework.ui.facebook.FacebookContactListFragment;

public class StartGameCallback implements ResultCallback
{
    final FacebookContactListFragment fragment;

    public StartGameCallback ( FacebookContactListFragment aFragment )
    {
        this.fragment = aFragment;
    }

    @Override
    public void onComplete ( Object aObject )
    {
        this.onGameStarted( (GameRound) aObject );
    }

    @Override
    public void onError ( ServiceErrorCode aError, String aMessage )
    {
        Toast.makeText( this.fragment.getSafeContext(), aMessage, Toast.LENGTH_SHORT ).show();
        this.fragment.dismissDialogIfPresent( DialogType.GameCreate.ordinal() );
    }

    public void onGameStarted ( GameRound aRound )
    {
        this.fragment.dismissDialogIfPresent( DialogType.GameCreate.ordinal() );
        this.fragment.notifyActivity( true, aRound );
    }
}
