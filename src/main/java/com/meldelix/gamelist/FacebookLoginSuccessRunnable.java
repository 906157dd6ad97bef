/*
 * Runs after a successful Facebook login: records two login_finished counts, the second tagged
 * existing_account, then attaches the network access token to the current user, with
 * UserFetchCallback finishing the flow.
 */
package com.meldelix.gamelist;

class FacebookLoginSuccessRunnable implements Runnable {

    final FacebookLoginListener owner;

    FacebookLoginSuccessRunnable(final FacebookLoginListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        Analytics.getTracker().trackCount("flows", "fb_connect",
                "game_create_screen", "login_finished",
                null, "1", null);

        // Log the existing account sign in
        Analytics.getTracker().trackCount("flows", "fb_connect",
                "game_create_screen", "login_finished",
                "existing_account", "1", null);

        // Start request for user data
        ServiceLocator.getUserManager().attachFacebook(Analytics.getNetwork().getAccessToken(), new UserFetchCallback(this));
    }
}
