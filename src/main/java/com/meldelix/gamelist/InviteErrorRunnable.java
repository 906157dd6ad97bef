/*
 * Shows a short generic-error toast, using the fragment reached through the callback;
 * InviteCallback posts it to the UI thread.
 */
package com.meldelix.gamelist;

import android.widget.Toast;

class InviteErrorRunnable implements Runnable
{
    final InviteCallback callback;

    InviteErrorRunnable ( InviteCallback aCallback )
    {
        this.callback = aCallback;
    }

    @Override
    public void run ()
    {
        Toast.makeText( this.callback.fragment.getSafeContext(), StringResourceIds.error_message_remote_service_command_unknown_error, Toast.LENGTH_SHORT ).show();
    }
}
