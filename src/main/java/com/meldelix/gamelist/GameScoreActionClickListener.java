/*
 * Handles the game score screen's main action button and chooses among four cases in order. A
 * finished game starts a rematch, or a new game when the finished one was created as "instabot",
 * behind a creating-game dialog, and CreateGameCallback continues from there. A finished turn
 * selects the game and posts a sticky turn-done event, and a move still sending only selects the
 * game. Otherwise it resumes a running in-game session that has covered some distance, or enters
 * play.
 */
package com.meldelix.gamelist;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.meldelix.rwf.events.RWFTheirTurnDoneGameScoreEvent;
import com.meldelix.rwf.googleplay.R;
import com.meldelix.rwf.runningx.RunningInGameActivity;
import com.meldelix.rwf.runningx.RunningInGameJNI;
import com.meldelix.rwf.runningx.RunningInGameState;
import com.meldelix.rwf.ui.game.RWFGameScoreFragment;
import com.meldelix.wfframework.ui.dialog.WFNewAlertDialogFragment;

public class GameScoreActionClickListener implements View.OnClickListener {
  final RWFGameScoreFragment fragment;

   public GameScoreActionClickListener(RWFGameScoreFragment fragment) {
    this.fragment = fragment;
  }
  
  @Override
  public void onClick(View v) {
    // The button is disabled first, so a second tap cannot start another rematch or navigation;
    // this listener never enables it again.
    RWFGameScoreFragment.getActionButton(fragment).setEnabled(false);

    GameListListener listener = fragment.getHost();
    if (RWFGameScoreFragment.isGameFinished(fragment)) {
      Analytics.getTracker().track("flows", "game_score", "click", "round_" + Integer.toString(RWFGameScoreFragment.getCurrentRoundIndex(fragment) + 1), "rematch", null, "1", null, false);
      String message = fragment.getStringResource(R.string.game_creating);
      // The dialog is keyed by the creating-game ordinal, which is the same id the callbacks use
      // to dismiss it.
      WFNewAlertDialogFragment dialog = WFNewAlertDialogFragment.newInstance(fragment.getActivity(), DialogMessage.GameFragment_CreatingGame.ordinal(), message);
      fragment.showDialog(dialog);
      CreateGameCallback callback = new CreateGameCallback(this);

      // The match on create type ignores case; those games get a fresh game instead of a rematch
      // by game id.
      if ("instabot".equalsIgnoreCase(RWFGameScoreFragment.getGameState(fragment).getGame().getCreateType()))
      {
        ServiceLocator.getGameManager().createInstabotGame(callback);
      }
      else
      {
        ServiceLocator.getGameManager().rematchGame(RWFGameScoreFragment.getGameState(fragment).getGame().getGameId(), callback);
      }
    } else if (RWFGameScoreFragment.isMyTurnOver(fragment)) {
      Analytics.getTracker().track("flows", "game_score", "click", "round_" + Integer.toString(RWFGameScoreFragment.getCurrentRoundIndex(fragment) + 1), "continue", null, "1", null, false);
      listener.onGameSelected(fragment);
      // The event is sticky, so a subscriber that registers after this post still receives it.
      EventBus.getInstance().postSticky(new RWFTheirTurnDoneGameScoreEvent());
    } else if (RWFGameScoreFragment.isSendingMove(fragment)) {
      listener.onGameSelected(fragment);
    } else {
    	RunningInGameState inRunningState = null;
    	// A running session is resumed only when the game state and its running state both exist
    	// and the distance from start is above 0.
    	if ((RWFGameScoreFragment.getGameState(fragment).getGameState() != null) &&
    	    (RWFGameScoreFragment.getGameState(fragment).getGameState().mRunningInGameState != null) &&
    	    (RWFGameScoreFragment.getGameState(fragment).getGameState().mRunningInGameState.getDistanceFromStart() > 0))
    	{
    	   inRunningState = RWFGameScoreFragment.getGameState(fragment).getGameState().mRunningInGameState;
    	}
    	
    	if (inRunningState != null)
    	{
    		FragmentActivity ctx = fragment.getActivity();
    		if (ctx != null)
    		{
    			// The configs are pushed to native code and the boost manager is updated before
    			// the running activity starts.
    			RunningConfig.pushConfigsToNative();
    			RunningInGameJNI.boostMgrUpdateWithConfigData();
    			
    			Intent runningGameIntent = new Intent(ctx, RunningInGameActivity.class);
    	    	runningGameIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    	    	runningGameIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    	    	// setFtue(false) is called before the resumed run is launched.
    	    	RunningInGameJNI.setFtue(false);
    	    	fragment.startActivity(runningGameIntent);
    		}
    	}
    	else
    	{
    		// Default case: log a play click, play the enter sound, and hand the game to the host
    		// through onGameRemoved.
    		Analytics.getTracker().track("flows", "game_actions", "click", "round_" + Integer.toString(RWFGameScoreFragment.getCurrentRoundIndex(fragment) + 1), "play", null, "1", null, false);
      
    		RWFAudioManager.getInstance().playSound("RWFEnterGame");
    		listener.onGameRemoved(fragment);
    	}
    }
  }
}
