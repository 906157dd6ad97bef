/*
 * Ends a finished run: posts a sticky turn-completed event, copies gems, XP and level from the run
 * to the current user, and hides the results view. It then opens the score screen, clears the
 * saved boost and running state, and finishes the activity. Results are read before mGameResults
 * is set to null, so these steps must keep this order.
 */
package com.meldelix.rwf.runningx;

import android.content.Intent;
import android.view.View;

import com.meldelix.gamelist.EventBus;
import com.meldelix.gamelist.LevelProgress;
import com.meldelix.gamelist.ServiceLocator;
import com.meldelix.rwf.datamodel.RWFGameState;
import com.meldelix.rwf.events.RWFTurnCompletedEvent;
import com.meldelix.rwf.ui.game.RWFGameScoreActivity;
import com.meldelix.wfframework.datamodel.WFUser;

class GameEndRunnable implements Runnable {
    final RunningInGameActivity activity;

    GameEndRunnable(RunningInGameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        EventBus.getDefault().postSticky(new RWFTurnCompletedEvent());

        WFUser user = ServiceLocator.getUserManager().getCurrentUser();
        if (user != null) {
            // Gems after the round are widened to long before the coin adjustment is added; e.g.
            // 120 plus -30 gives 90, while a sum below zero leaves the user's coins unchanged.
            long gems = (long) activity.mGameResults.getTotalGemsAfterRound() + ServiceLocator.getInstance().getCoinAdjustment();
            if (gems >= 0) {
                user.setCoin(gems);
            }

            LevelProgress progress = ServiceLocator.getPlayerProgress().getProgressForXp(activity.getXpRewardForRun());

            if(user != null) {
                user.setXp(progress.xp);
                user.setLevel(progress.level);
            }
        }

        activity.mActivityIsDone = true;
        activity.mGameResults.setFinish();
        activity.mGameResultsView.setVisibility(View.GONE);
        activity.mGameResults = null;

        Intent gameEndActivityIntent = new Intent(activity, RWFGameScoreActivity.class);
        // CLEAR_TOP removes any activities above an existing score screen instance in the task.
        gameEndActivityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        gameEndActivityIntent.putExtra("returningFromGame", true);
        activity.startActivity(gameEndActivityIntent);

        //Cleanup our boost stuff and the saved running state.
        RWFGameState gameState = ServiceLocator.getInstance().getCurrentGameState();
        if (gameState != null) {
            gameState.getBoostManager().reset();
            gameState.getRunningInGameState().clear();
        }

        activity.finish();
    }
}
