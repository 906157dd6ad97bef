package com.meldelix.gamelist;

import android.content.Context;

/**
 * Hears of the tracker's sessions (see SessionManager): a session starts with the first started
 * activity and ends some minutes after the last one stopped.
 */
public interface AppLifecycleListener {

    /**
     * A new session started (not one continued within the grace delay).
     */
    void onSessionStarted(Context context);

    /**
     * The session ended; called on the tracker's timer thread.
     */
    void onSessionEnded(Context context);

    /**
     * Called once per process, on the first activity start: the app comes back from a pause (a
     * process that was stopped).
     */
    void onSessionPaused(Context context);
}
