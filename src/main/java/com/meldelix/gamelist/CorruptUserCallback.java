/*
 * Sends the user back to the login activity once an operation on a corrupted current user ends,
 * whether it succeeds or fails. Both callback paths lead to the same restart.
 */
package com.meldelix.gamelist;

import android.app.Activity;
import android.content.Intent;

import com.meldelix.wfframework.ui.gamelist.GameListFragment;

public class CorruptUserCallback implements ResultCallback<Void> {
    final Activity activity;
    final GameListFragment fragment;

    public CorruptUserCallback(GameListFragment fragment, Activity activity) {
        this.fragment = fragment;
        this.activity = activity;
    }

    @Override
    public void onComplete(Void value) {
        handleDone(value);
    }

    @Override
    public void onError(ServiceErrorCode errorCode, String message) {
        // The error code and message are ignored, so a failure restarts just as a success does.
        restartApp();
    }

    public void handleDone(Void value) {
        restartApp();
    }

    private void restartApp() {
        // The login activity class comes from ActivityRegistry, and the currentUserCorrupted extra
        // tells it why it was opened. FLAG_ACTIVITY_CLEAR_TOP closes any activities above an
        // existing instance of it in the task.
        this.activity.startActivity(new Intent(this.activity, ActivityRegistry.getInstance().getLoginActivity()).putExtra("currentUserCorrupted", true).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
    }
}
