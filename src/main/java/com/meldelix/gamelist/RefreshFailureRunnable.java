/*
 * Ends a failed refresh on the UI thread: it removes the RefreshFacebook progress dialog, shows a
 * long generic-error toast and notifies the fragment's activity with a false flag and no round.
 */
package com.meldelix.gamelist;

import android.widget.Toast;

class RefreshFailureRunnable implements Runnable
{
    final RefreshCallback callback;

    RefreshFailureRunnable ( RefreshCallback aCallback )
    {
        this.callback = aCallback;
    }

    @Override
    public void run ()
    {
        this.callback.fragment.dismissDialogIfPresent( DialogType.RefreshFacebook.ordinal() );
        Toast.makeText( this.callback.fragment.getSafeContext(), StringResourceIds.error_message_remote_service_command_unknown_error, Toast.LENGTH_LONG ).show();
        this.callback.fragment.notifyActivity( false, null );
    }
}
