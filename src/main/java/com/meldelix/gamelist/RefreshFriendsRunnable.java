/*
 * Starts a refresh of the friend data through the network object from Analytics and shows a
 * progress dialog under the RefreshFacebook id. RefreshSuccessRunnable and RefreshFailureRunnable
 * dismiss that dialog when the refresh ends.
 */
package com.meldelix.gamelist;

import android.content.Context;

import com.meldelix.wfframework.ui.dialog.WFNewAlertDialogFragment;
import com.meldelix.wfframework.ui.facebook.FacebookContactListFragment;

public class RefreshFriendsRunnable implements Runnable
{
    final FacebookContactListFragment fragment;

    public RefreshFriendsRunnable ( FacebookContactListFragment aFragment )
    {
        this.fragment = aFragment;
    }

    @Override
    public void run ()
    {
        AdManager net = Analytics.getNetwork();
        Context context = this.fragment.getSafeContext();
        String msg = this.fragment.getStringResource( StringResourceIds.facebook_contact_list_loading );
        WFNewAlertDialogFragment dlg = WFNewAlertDialogFragment.createProgressDialog( context, DialogType.RefreshFacebook.ordinal(), msg );

        AdConfig user = Analytics.getNetwork().getConfig();

        // If the config already holds invitees and friends, the three-argument refresh runs with
        // false, and the dialog appears only while friends are still loading. Otherwise the
        // two-argument refresh runs and the dialog is always shown.
        if ( ( user != null ) && ( user.getInvitees() != null ) && ( user.getFriends() != null ) )
        {
            net.refresh( context, FacebookContactListFragment.getDialogListener( this.fragment ), false );
            if ( net.isLoadingFriends( context ) )
            {
                this.fragment.showDialog( dlg );
            }
        }
        else
        {
            net.refresh( context, FacebookContactListFragment.getDialogListener( this.fragment ) );
            this.fragment.showDialog( dlg );
        }
    }
}
