package com.meldelix.gamelist;

import android.widget.Toast;

import com.meldelix.wfframework.ui.gamelist.GameCreateFragment;

/*
 * Callback fired after a game create call completes.
 */
public class GameCreateResultCallback implements ResultCallback<GameRound> {
  /**
   * Works against GameCreateFragment and closes its GameCreate progress dialog.
   */
  final GameCreateFragment fragment;

  public GameCreateResultCallback(GameCreateFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onComplete(GameRound data) {
    this.onGameCreated(data);
  }

  /**
   * Errors show as a toast, not a dialog.
   */
  @Override
  public void onError(ServiceErrorCode errorType, String message) {
    // Turn off the "creating a game" progress bar.
    this.fragment.dismissDialogIfPresent(DialogMessage.GameCreateFragment_GameCreate.ordinal());

    // show error.
    Toast toast = Toast.makeText(this.fragment.getSafeContext(), message, Toast.LENGTH_SHORT);
    toast.show();
  }

  /*
   * Upon game creation completion, dismisses the progress bar and passes the game to the fragment.
   */
  public void onGameCreated(GameRound game) {
    // Turn off the "creating a game" progress bar.
    this.fragment.dismissDialogIfPresent(DialogMessage.GameCreateFragment_GameCreate.ordinal());

    // Hand the created game to the fragment.
    this.fragment.onMergeResult(true, game);
  }
}
