/*
 * Shows a short invite-success toast, using the fragment reached through the callback;
 * InviteCallback posts it to the UI thread.
 */
package com.meldelix.gamelist;

import android.widget.Toast;

class InviteSuccessRunnable implements Runnable
{
    final InviteCallback callback;

    InviteSuccessRunnable ( InviteCallback aCallback )
    {
        this.callback = aCallback;
    }

    @Override
    public void run ()
    {
        Toast.makeText( this.callback.fragment.getSafeContext(), StringResourceIds.facebook_contact_list_user_facebook_invite_success, Toast.LENGTH_SHORT ).show();
    }
}
