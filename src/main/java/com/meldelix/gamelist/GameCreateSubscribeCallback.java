package com.meldelix.gamelist;

import com.meldelix.wfframework.datamodel.WFGame;
import com.meldelix.wfframework.ui.gamelist.GameCreateFragment;

/*
 * Upon game creation completion, dismisses the progress bar and loads the full game state.
 */
public class GameCreateSubscribeCallback implements ResultCallback<WFGame> {
  /**
   * Unlike the join callback, success closes the progress dialog before fetching the full state.
   */
  final GameCreateFragment fragment;

  public GameCreateSubscribeCallback(GameCreateFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onComplete(WFGame data) {
    this.subscribeAfterCreate(data);
  }

  public void subscribeAfterCreate(WFGame game) {
    // Turn off the "creating a game" progress bar.
    this.fragment.dismissDialogIfPresent(DialogMessage.GameCreateFragment_GameCreate.ordinal());

    // Game created; Get the full game state.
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
