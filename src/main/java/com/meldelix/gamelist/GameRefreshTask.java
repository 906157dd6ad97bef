/*
 * Passive-refresh timer task; when it fires it reruns schedulePoll, which rereads the session's
 * refresh settings.
 */
package com.meldelix.gamelist;

import java.util.TimerTask;

class GameRefreshTask extends TimerTask {
  final BaseGameFragment host;

  GameRefreshTask(BaseGameFragment host) {
    this.host = host;
  }

  @Override
  public void run() {
    host.schedulePoll();
  }
}
