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
    this.fragment.dismissDialogIfPresent(DialogId.GameCreateFragment_GameCreate.ordinal());

    // Game created; Get the full game state.
    GameManager.getGameManager().fetchGameState(game.getGameId(), this.fragment.mergeResultListener);
  }

  @Override
  public void onError(ServiceError errorType, String message) {
    // Turn off the "creating a game" progress bar.
    this.fragment.dismissDialogIfPresent(DialogId.GameCreateFragment_GameCreate.ordinal());

    // show error.
    GameCreateFragment.forwardErrorDialog(
        this.fragment,
        this.fragment.getStringResource(MessageStringIds.error_message_general_title),
        message);
  }
}
