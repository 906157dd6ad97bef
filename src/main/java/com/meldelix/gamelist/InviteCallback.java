/*
 * Receives the outcome of an invite request and records analytics for it. On success or failure it
 * also posts a toast to the UI thread through a runnable that reads the fragment back from this
 * callback. A cancel only records analytics.
 */
package com.meldelix.gamelist;

import com.meldelix.wfframework.datamodel.WFUser;
import com.meldelix.wfframework.ui.facebook.FacebookContactListFragment;

public class InviteCallback implements CancelableCallback
{
    final FacebookContactListFragment fragment;

    public InviteCallback ( FacebookContactListFragment aFragment )
    {
        this.fragment = aFragment;
    }

    @Override
    public void onSuccess ()
    {
        this.trackInvite( true );
        ThreadManager.runOnUiThread( new InviteSuccessRunnable( this ) );
    }

    @Override
    public void onCancel ()
    {
        this.trackInvite( false );
    }

    @Override
    public void onFailure ()
    {
        this.trackInvite( false );
        ThreadManager.runOnUiThread( new InviteErrorRunnable( this ) );
    }

    /**
     * Always logs a display event, then logs click on success or cancel otherwise, so a failure
     * and a user cancel are both logged as cancel. Only success adds a social event with the
     * current user's id, the selected friend's id if there is one, and pendingInviteName.
     */
    public void trackInvite ( boolean aSuccess )
    {
        Analytics.getTracker().trackEvent( "flows", "request", "invite_user", "display", null, null, null, true );
        if ( aSuccess )
        {
            Analytics.getTracker().trackEvent( "flows", "request", "invite_user", "click", null, null, null, true );
        }
        else
        {
            Analytics.getTracker().trackEvent( "flows", "request", "invite_user", "cancel", null, null, null, true );
        }

        if ( aSuccess )
        {
            WFUser user = ServiceLocator.getUserManager().getCurrentUser();
            if ( user != null )
            {
                String uid = String.valueOf( user.getFacebookId() );
                String fid = null;
                if ( this.fragment.selectedFriend != null )
                {
                    // Concatenation turns the numeric id into text; without a selected friend, fid
                    // stays null.
                    fid = "" + this.fragment.selectedFriend.getId();
                }
                Analytics.getTracker().trackSocialEvent( uid, fid, "request", "invite_user", null, null, this.fragment.pendingInviteName, true );
            }
        }
    }
}
