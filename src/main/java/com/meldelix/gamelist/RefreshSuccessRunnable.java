/*
 * Completes a successful refresh on the UI thread: the fragment rebuilds its lists, the progress
 * dialog is removed and users are reloaded. Each page already attached to the pager adapter then
 * receives its rebuilt list, sectionItems for page 0 and allItems for page 1. A page that is not
 * attached gets its list from getItem when it is created.
 */
package com.meldelix.gamelist;

import com.meldelix.wfframework.ui.facebook.FacebookContactListFragment;

class RefreshSuccessRunnable implements Runnable
{
    final RefreshCallback callback;

    RefreshSuccessRunnable ( RefreshCallback aCallback )
    {
        this.callback = aCallback;
    }

    @Override
    public void run ()
    {
        this.callback.fragment.buildList();
        this.callback.fragment.dismissDialogIfPresent( DialogType.RefreshFacebook.ordinal() );
        ServiceLocator.getUserManager().reloadUsers();

        if ( FacebookContactListFragment.getPagerAdapter( this.callback.fragment ).getListFragment( 0 ) != null )
        {
            FacebookContactListFragment.getPagerAdapter( this.callback.fragment ).getListFragment( 0 ).setItems( this.callback.fragment.sectionItems );
        }

        if ( FacebookContactListFragment.getPagerAdapter( this.callback.fragment ).getListFragment( 1 ) != null )
        {
            FacebookContactListFragment.getPagerAdapter( this.callback.fragment ).getListFragment( 1 ).setItems( this.callback.fragment.allItems );
        }
    }
}
