package com.meldelix.gamelist;

import android.content.Context;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Polls the server for changes while a game is open: a timer that syncs the game list every
 * getPollIntervalSeconds seconds. The caller owns the timer and cancels it when the game closes.
 */
public class GamePoller {

    /** The interval when the server has set none (ShortPollTimer, in seconds). */
    static final long DEFAULT_POLL_INTERVAL_SECONDS = 15L;

    private static final GamePoller INSTANCE = new GamePoller();

    public static GamePoller getInstance() {
        return INSTANCE;
    }

    /** The poll interval the server set for open games, in seconds; at least one. */
    public static long getPollIntervalSeconds() {
        long seconds = Analytics.getSessionService().getLong("ShortPollTimer", DEFAULT_POLL_INTERVAL_SECONDS);
        return seconds > 0 ? seconds : DEFAULT_POLL_INTERVAL_SECONDS;
    }

    /**
     * Starts polling for the open game. The first poll comes one interval from now.
     */
    public Timer startPolling(Context context, long gameId) {
        Timer timer = new Timer("game-poll", true);
        long interval = getPollIntervalSeconds() * 1000L;
        timer.schedule(new PollTask(gameId), interval, interval);
        return timer;
    }

    static class PollTask extends TimerTask {
        final long gameId;

        PollTask(long gameId) {
            this.gameId = gameId;
        }

        @Override
        public void run() {
            // The game may have been closed since the timer started; then there is nothing to poll.
            if (ServiceLocator.getGameManager().getActiveGameId() == gameId) {
                ServiceLocator.getGameManager().syncRemote(SyncReason.Game);
            }
        }
    }
}
