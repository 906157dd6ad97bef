/*
 * Posted by refreshAfterLogin to end the login refresh on the UI thread. It closes the progress
 * dialog opened for non-silent logins and tells the list adapter its data changed.
 */
package com.meldelix.gamelist;

import com.meldelix.wfframework.ui.gamelist.GameListFragment;

class RefreshAdapterRunnable implements Runnable {
    final FacebookLoginListener2 owner;

    RefreshAdapterRunnable(FacebookLoginListener2 owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (!this.owner.silent) {
            this.owner.fragment.dismissDialogIfPresent(DialogMessage.GameListFragment_Progress.ordinal());
        }
        GameListFragment.getListAdapter(this.owner.fragment).notifyDataSetChanged();
    }
}
