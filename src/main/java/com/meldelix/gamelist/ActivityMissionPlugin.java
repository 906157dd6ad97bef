/*
 * Wraps an ActionBarActivity and supplies, as its mission plugin, a DefaultActivityHelper given
 * that same activity twice.
 */
package com.meldelix.gamelist;

import android.support.v7.app.ActionBarActivity;

class ActivityMissionPlugin extends ActivityHelper {
    ActivityMissionPlugin(ActionBarActivity activity) {
        super(activity);
    }

    @Override
    public ViewController createMissionPlugin() {
        return new DefaultActivityHelper(activity, activity);
    }
}
