package com.meldelix.gamelist;

import android.app.Activity;

/**
 * Tells the tracker which game screens are in front, so it can tell a session from the user
 * leaving the app: a screen counts from its resume to its pause.
 */
public class ActivityTracker {
    private static final ActivityTracker INSTANCE = new ActivityTracker();

    public static ActivityTracker getInstance() {
        return INSTANCE;
    }

    public void resume(Activity activity) {
        Analytics.getTracker().onActivityStart(activity);
    }

    public void pause(Activity activity) {
        Analytics.getTracker().onActivityStop(activity);
    }
}
