/*
 * Callbacks for the sync fragment: one for when sync is ready, and one that carries the entered
 * username and password.
 */
package com.meldelix.gamelist;

import com.meldelix.wfframework.ui.login.GWFSyncFragment;

public interface GWFSyncCallbacks extends BaseCallback {
    public abstract void onSyncReady(GWFSyncFragment f);

    public abstract void onSyncCredentials(GWFSyncFragment f, String username, String password);
}
