package com.meldelix.gamelist;

import com.meldelix.wfframework.datamodel.WFGame;
import com.meldelix.wfframework.ui.gamelist.GameCreateFragment;

/*
 * Loads the full game state once a game has been joined.
 */
public class GameCreateJoinCallback implements ResultCallback<WFGame> {
  /**
   * Success only fetches the full state into the fragment's mergeResultListener; the progress
   * dialog stays open. Errors close it and forward a general error dialog.
   */
  final GameCreateFragment fragment;

  public GameCreateJoinCallback(GameCreateFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onComplete(WFGame data) {
    this.joinGame(data);
  }

  public void joinGame(WFGame game) {
    // Game joined; Get the full game state.
    ServiceLocator.getGameManager().loadGame(game.getGameId(), this.fragment.mergeResultListener);
  }

  @Override
  public void onError(ServiceErrorCode errorType, String message) {
    // Turn off the "creating a game" progress bar.
    this.fragment.dismissDialogIfPresent(DialogMessage.GameCreateFragment_GameCreate.ordinal());

    // show error.
    GameCreateFragment.forwardErrorDialog(
        this.fragment,
        this.fragment.getStringResource(StringResourceIds.error_message_general_title),
        message);
  }
}
