/*
 * Receives the result of creating or rematching a game and then asks the game manager to load that
 * game by its id, which passes the chain on to GameCreatedCallback3. On error it dismisses the
 * creating-game dialog and shows the message as a toast on the UI thread, but only while the
 * activity is still alive.
 */
package com.meldelix.gamelist;

import android.app.Activity;

import com.meldelix.wfframework.datamodel.WFGame;

class CreateGameCallback implements ResultCallback {
  final GameScoreActionClickListener owner;

  CreateGameCallback(GameScoreActionClickListener owner) {
    this.owner = owner;
  }

  @Override
  public void onComplete(Object newGameObject) {
    WFGame newGame = (WFGame)newGameObject;
    onGameFetched(newGame);
  }

  @Override
  public void onError(ServiceErrorCode error, final String message) {
    owner.fragment.dismissDialogIfPresent(DialogMessage.GameFragment_CreatingGame.ordinal());
    Activity activity = owner.fragment.getActivity();
    // No toast is posted when the fragment has no activity or its activity is finishing.
    if (activity != null && !activity.isFinishing()) {
      ThreadManager.runOnUiThread(new CreateGameToastRunnable(this, activity, message));
    }
  }

  public void onGameFetched(WFGame newGame)
  {
    GameCreatedCallback3 gameCreatedCallback = new GameCreatedCallback3(this);
    ServiceLocator.getGameManager().loadGame(newGame.getGameId(), gameCreatedCallback);
  }
}
