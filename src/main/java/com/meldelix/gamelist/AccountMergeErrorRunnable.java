/*
 * Runs on the UI thread after a non-silent Facebook connect fails, and picks how the user sees the
 * service error.
 */
package com.meldelix.gamelist;

import com.meldelix.wfframework.ui.gamelist.GameListFragment;

class AccountMergeErrorRunnable implements Runnable {
    final ServiceErrorCode error;
    final String message;
    final FacebookUserCallback owner;

    AccountMergeErrorRunnable(FacebookUserCallback owner, ServiceErrorCode error, String message) {
        this.owner = owner;
        this.error = error;
        this.message = message;
    }

    @Override
    public void run() {
        // A FacebookAlreadyAttached error offers an account merge only while the "account-merge"
        // feature is enabled. Any other error, or that error with the feature off, shows the
        // general error dialog with the service's message.
        if (this.error == ServiceErrorCode.FacebookAlreadyAttached && Analytics.getConfigService().isFeatureEnabled("account-merge")) {
            // The fragment is reached through the owner chain: FacebookUserCallback, then
            // FacebookConnectRunnable, then FacebookLoginListener2.
            GameListFragment.showMergeRequest(this.owner.owner.owner.fragment);
        } else {
            this.owner.owner.owner.fragment.showErrorDialog(this.owner.owner.owner.fragment.getStringResource(StringResourceIds.error_message_general_title), this.message);
        }
    }
}
