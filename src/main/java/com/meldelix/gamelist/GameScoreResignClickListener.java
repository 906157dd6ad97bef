/*
 * Logs a resign click and then shows the score fragment's resign dialog. The event category
 * depends on whose turn it is.
 */
package com.meldelix.gamelist;

import android.view.View;

import com.meldelix.rwf.ui.game.RWFGameScoreActivity;
import com.meldelix.rwf.ui.game.RWFGameScoreFragment;

public class GameScoreResignClickListener implements View.OnClickListener {
  final RWFGameScoreActivity activity;

  public GameScoreResignClickListener(RWFGameScoreActivity activity) {
    this.activity = activity;
  }
  @Override
  public void onClick(View v) {
    RWFGameSession currentSession = ServiceLocator.getInstance().getCurrentSession();
    // Without a session the analytics are skipped, but the dialog is still shown, which requires
    // the current fragment to be an RWFGameScoreFragment.
    if (currentSession != null) {
      // During the player's own turn the click counts as a game action; otherwise it counts as a
      // game score click.
      if(currentSession.isMyTurn()) {
        Analytics.getTracker().track("flows", "game_actions", "click", "round_" + Integer.toString(currentSession.getCurrentRoundIndex() + 1), "resign", null, "1", null, false);
      } else {
        Analytics.getTracker().track("flows", "game_score", "click", "round_" + Integer.toString(currentSession.getCurrentRoundIndex() + 1), "resign", null, "1", null, false);
      }
    }
    ((RWFGameScoreFragment)RWFGameScoreActivity.getCurrentFragment(activity)).showResignDialog();
  }
}
