/*
 * Once the Facebook login succeeds, logs two login_finished flow events. It then asks the user
 * manager to attach the current Facebook access token to the account. The result is reported
 * through a FacebookUserCallback bound to this runnable.
 */
package com.meldelix.gamelist;

import com.meldelix.wfframework.datamodel.WFUser;

class FacebookConnectRunnable implements Runnable {
    final FacebookLoginListener2 owner;
    public ResultCallback<WFUser> userCallback;

    FacebookConnectRunnable(FacebookLoginListener2 owner) {
        this.owner = owner;
        // The callback keeps a reference back to this runnable, so it can reach the listener's
        // silent flag and fragment.
        this.userCallback = new FacebookUserCallback(this);
    }

    @Override
    public void run() {
        Analytics.getTracker().track("flows", "fb_connect", "fb_cell", "login_finished", null, "1", null, true);
        Analytics.getTracker().track("flows", "fb_connect", "fb_cell", "login_finished", "existing_account", "1", null, true);
        // Silent mode uses the silent connect call; the same flag also suppresses the dialogs
        // further along the chain.
        if (this.owner.silent) {
            ServiceLocator.getUserManager().connectFacebookSilently(Analytics.getNetwork().getAccessToken(), this.userCallback);
        } else {
            ServiceLocator.getUserManager().connectFacebook(Analytics.getNetwork().getAccessToken(), this.userCallback);
        }
    }
}
