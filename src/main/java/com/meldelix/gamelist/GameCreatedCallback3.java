/*
 * Final step of creating a game: once the loaded game arrives, it dismisses the creating-game
 * dialog and opens the game entry activity that ActivityRegistry names. Both success and error
 * first dismiss that dialog. Both also do nothing further when the fragment's activity is gone or
 * finishing.
 */
package com.meldelix.gamelist;

import android.app.Activity;
import android.content.Intent;

class GameCreatedCallback3 implements ResultCallback {
  final CreateGameCallback owner;

  GameCreatedCallback3(CreateGameCallback owner) {
    this.owner = owner;
  }

  @Override
  public void onComplete(Object newGameObject) {
    // The result must be a GameRound; any other type makes the cast throw.
    GameRound newGame = (GameRound)newGameObject;
    launchGameActivity(newGame);
  }

  @Override
  public void onError(ServiceErrorCode error, final String message) {
    owner.owner.fragment.dismissDialogIfPresent(DialogMessage.GameFragment_CreatingGame.ordinal());
    Activity activity = owner.owner.fragment.getActivity();
    if (activity != null && !activity.isFinishing()) {
      ThreadManager.runOnUiThread(new GameCreatedToastRunnable(this, activity, message));
    }
  }

  public void launchGameActivity(GameRound newGame)
  {
    owner.owner.fragment.dismissDialogIfPresent(DialogMessage.GameFragment_CreatingGame.ordinal());
    Activity activity = owner.owner.fragment.getActivity();
    if (activity != null && !activity.isFinishing()) {
      ActivityRegistry router = ActivityRegistry.getInstance();
      Intent intent = new Intent(new Intent(activity, router.getGameEntryActivity()));
      // CLEAR_TOP clears activities above an existing instance of the entry activity, so repeat
      // rematches do not stack copies.
      intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      owner.owner.fragment.startActivity(intent);
    }
  }
}
