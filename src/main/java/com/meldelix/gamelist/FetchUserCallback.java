package com.meldelix.gamelist;

import android.content.Context;

import com.facebook.Request;
import com.facebook.Response;

/**
 * Callback for fetching user info after user have logged into Facebook and
 * authorized us to go ahead.
 */
class FetchUserCallback implements Request.Callback {

    final AdManager manager;

    final CompletionListener listener;

    final Context context;

    FetchUserCallback(AdManager adManager, CompletionListener listener2, Context ctx) {
        this.manager = adManager;
        this.listener = listener2;
        this.context = ctx;
    }

    @Override
    public void onCompleted(Response response) {
        // PERF: Log how long it takes FB to respond.
        if (response.getError() != null) {
            manager.loadingFriends = false;

            if (listener != null) {
                listener.onFailure();
            }
        }
        else {
            // Parse and unmarshall in a worker thread and return the result
            try {
                String clientVer = AppVersionUtil.getVersionName(context);
                String buildVer = AppVersionUtil.getBuildNumber(context);
                long processTime = System.currentTimeMillis() - manager.lastFriendsUpdateTime;
                String time = String.valueOf(processTime / 1000);
                // log the time in seconds
                Analytics.getTracker().track("server_performance_tracking",
                        "load_facebook_friends", "time_to_respond", clientVer, buildVer,
                        time, null);
                new ParseUserTask(this, response).execute();
            }
            catch (Exception e) {
                manager.loadingFriends = false;

                if (listener != null) {
                    listener.onFailure();
                }
            }
        }
    }
}
