/*
 * Relaunches the load task's activity; GameListLoadTask posts it to the UI thread after its reset.
 */
package com.meldelix.gamelist;

class GameListReloadRunnable implements Runnable {
    final GameListLoadTask task;

    GameListReloadRunnable(GameListLoadTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.activity.relaunchAfterUserCorruption();
    }
}
