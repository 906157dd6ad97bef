/*
 * Handles the result of linking the Facebook token to the account. Both outcomes refresh the game
 * list through the listener and track the login result: success as true, errors as false.
 */
package com.meldelix.gamelist;

import com.meldelix.wfframework.datamodel.WFUser;

class FacebookUserCallback implements ResultCallback<WFUser> {
    final FacebookConnectRunnable owner;

    FacebookUserCallback(FacebookConnectRunnable owner) {
        this.owner = owner;
    }

    @Override
    public void onComplete(WFUser user) {
        handleUser(user);
    }

    @Override
    public void onError(ServiceErrorCode errorCode, String message) {
        // The error dialog or merge offer is posted to the UI thread only in non-silent mode. The
        // refresh and tracking still run in both modes.
        if (!this.owner.owner.silent) {
            ThreadManager.runOnUiThread(new AccountMergeErrorRunnable(this, errorCode, message));
        }
        this.owner.owner.refreshAfterLogin();
        this.owner.owner.trackLoginResult(false);
    }

    public void handleUser(WFUser user) {
        this.owner.owner.refreshAfterLogin();
        this.owner.owner.trackLoginResult(true);
    }
}
