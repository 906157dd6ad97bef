package com.meldelix.gamelist;

import android.content.Intent;

import com.meldelix.wfframework.ui.gamelist.GameListActivity;

/**
 * End of the logout a deauthorization starts: whatever the server said, the local session is
 * gone, so the app goes back to the login screen and the game list closes.
 */
public class DeauthCallback implements ResultCallback<Void> {
    final GameListActivity activity;

    public DeauthCallback(GameListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(Void value) {
        relaunch();
    }

    @Override
    public void onError(ServiceErrorCode errorCode, String message) {
        relaunch();
    }

    private void relaunch() {
        activity.startActivity(new Intent(activity, ActivityRegistry.getInstance().getLoginActivity()).putExtra("USER_DEAUTHORIZED", true).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        activity.finish();
    }
}
