/*
 * Starts the score fragment's intro animation when run.
 */
package com.meldelix.gamelist;

import com.meldelix.rwf.ui.game.RWFGameScoreFragment;

public class GameScoreFragmentStepRunnable implements Runnable {
  final RWFGameScoreFragment fragment;

  public GameScoreFragmentStepRunnable(RWFGameScoreFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void run() {
    fragment.playIntroAnimation();
  }
}
