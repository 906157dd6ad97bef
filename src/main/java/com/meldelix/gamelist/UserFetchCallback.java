package com.meldelix.gamelist;

import com.meldelix.wfframework.datamodel.WFUser;

/**
 * Success ends the login and records it. On error, MergeErrorRunnable decides whether the login
 * ends.
 */
class UserFetchCallback implements ResultCallback<WFUser> {

    final FacebookLoginSuccessRunnable owner;

    UserFetchCallback(final FacebookLoginSuccessRunnable owner) {
        this.owner = owner;
    }

    @Override
    public void onComplete(final WFUser data) {
        handleUserFetched(data);
    }

    @Override
    public void onError(final ServiceErrorCode errorType, final String message) {
        // Show the error message to the user, and finish the callback chain
        ThreadManager.runOnUiThread(new MergeErrorRunnable(this, errorType, message));
        // Recorded at once, while the error is still waiting to be shown on the UI thread.
        owner.owner.recordFacebookLogin(false);
    }

    public void handleUserFetched(final WFUser data) {
        // It worked, so finalize the chain.
        owner.owner.handleLoginFinished(false);
        owner.owner.recordFacebookLogin(true);
    }
}
