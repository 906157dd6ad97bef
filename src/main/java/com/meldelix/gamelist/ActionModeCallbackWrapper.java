/*
 * Wraps an ActionMode.Callback so the host tracks the active action mode: each call is forwarded
 * to the inner callback. The host's actionMode field is set and onActionModeStarted is called only
 * when creation succeeds; on destroy, onActionModeFinished is called and the field is cleared.
 */
package com.meldelix.gamelist;

import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

class ActionModeCallbackWrapper implements ActionMode.Callback {
    final ActionModeHost host;
    private final ActionMode.Callback callback;

    ActionModeCallbackWrapper(ActionModeHost actionModeHost, ActionMode.Callback callback) {
        this.host = actionModeHost;
        this.callback = callback;
    }

    @Override
    public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
        boolean onCreateActionMode = this.callback.onCreateActionMode(actionMode, menu);
        // If the inner callback declines, no mode starts, so the host is left untouched.
        if (onCreateActionMode) {
            this.host.actionMode = actionMode;
            this.host.onActionModeStarted();
        }
        return onCreateActionMode;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
        return this.callback.onPrepareActionMode(actionMode, menu);
    }

    @Override
    public boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {
        return this.callback.onActionItemClicked(actionMode, menuItem);
    }

    @Override
    public void onDestroyActionMode(ActionMode actionMode) {
        this.callback.onDestroyActionMode(actionMode);
        // The host is notified before actionMode is cleared, so its finish handler can still read
        // the ending mode.
        this.host.onActionModeFinished();
        this.host.actionMode = null;
    }
}
