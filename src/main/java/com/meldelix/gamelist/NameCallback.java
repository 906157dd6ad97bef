/*
 * Finishes an invite name lookup: a resolved name is stored as the fragment's pendingInviteName.
 * Either way, the loading dialog is then dismissed and shareInvite runs with the request id kept
 * from construction. On error, shareInvite receives a null name and pendingInviteName is left
 * unchanged.
 */
package com.meldelix.gamelist;

import com.meldelix.wfframework.ui.facebook.FacebookContactListFragment;

public class NameCallback implements ResultCallback
{
    final FacebookContactListFragment fragment;
    final long requestId;

    public NameCallback ( FacebookContactListFragment aFragment, long aRequestId )
    {
        this.fragment = aFragment;
        this.requestId = aRequestId;
    }

    @Override
    public void onComplete ( Object aObject )
    {
        this.onNameResolved( (String) aObject );
    }

    @Override
    public void onError ( ServiceErrorCode aError, String aMessage )
    {
        this.finishLoading( null );
    }

    public void onNameResolved ( String aUsername )
    {
        this.fragment.pendingInviteName = aUsername;
        this.finishLoading( aUsername );
    }

    public void finishLoading ( String aUsername )
    {
        this.fragment.dismissDialogIfPresent( DialogType.Loading.ordinal() );
        this.fragment.shareInvite( this.requestId, aUsername );
    }
}
