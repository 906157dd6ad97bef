/*
 * Refreshes the score fragment's game state when run, which lets the refresh be posted for later.
 */
package com.meldelix.gamelist;

import com.meldelix.rwf.ui.game.RWFGameScoreFragment;

public class GameScoreFragmentUpdateRunnable implements Runnable {

  final RWFGameScoreFragment fragment;
  
  public GameScoreFragmentUpdateRunnable(RWFGameScoreFragment fragment) {
    this.fragment = fragment;
  }
  
  @Override
  public void run() {
    RWFGameScoreFragment.refreshGameState(fragment);
  }
}
