package com.meldelix.gamelist;

import android.content.Context;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Starts syncs of the game list with the server, at once or on a poll timer. Fast polling is used
 * while the user has games going.
 */
public class SyncManager {
    private static final long POLL_INTERVAL_MILLIS = 60000L;
    private static final long FAST_POLL_INTERVAL_MILLIS = 15000L;

    private static final SyncManager INSTANCE = new SyncManager();

    public static SyncManager getInstance() {
        return INSTANCE;
    }

    public void sync(Context context, SyncReason reason) {
        if (DeviceInfo.isNetworkAvailable(context)) {
            ServiceLocator.getGameManager().syncRemote(reason);
        }
    }

    /**
     * The caller owns the returned timer and cancels it when polling should stop.
     */
    public Timer startPolling(Context context) {
        return schedule(context, POLL_INTERVAL_MILLIS);
    }

    public Timer startFastPolling(Context context) {
        return schedule(context, FAST_POLL_INTERVAL_MILLIS);
    }

    private Timer schedule(Context context, long intervalMillis) {
        final Timer timer = new Timer("sync-poll", true);
        timer.schedule(new PollTask(this, context.getApplicationContext()), intervalMillis, intervalMillis);
        return timer;
    }

    static class PollTask extends TimerTask {
        final SyncManager manager;
        final Context context;

        PollTask(SyncManager manager, Context context) {
            this.manager = manager;
            this.context = context;
        }

        @Override
        public void run() {
            manager.sync(context, SyncReason.Background);
        }
    }
}
