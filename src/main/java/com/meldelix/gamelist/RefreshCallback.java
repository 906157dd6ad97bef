/*
 * Moves a refresh completion signal onto the UI thread: success and failure each post a runnable
 * that reads the fragment back through this callback.
 */
package com.meldelix.gamelist;

import com.meldelix.wfframework.ui.facebook.FacebookContactListFragment;

public class RefreshCallback implements CompletionListener
{
    final FacebookContactListFragment fragment;

    public RefreshCallback ( FacebookContactListFragment aFragment )
    {
        this.fragment = aFragment;
    }

    @Override
    public void onSuccess ()
    {
        ThreadManager.runOnUiThread( new RefreshSuccessRunnable( this ) );
    }

    @Override
    public void onFailure ()
    {
        ThreadManager.runOnUiThread( new RefreshFailureRunnable( this ) );
    }

}
