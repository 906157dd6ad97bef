/*
 * Handles the arrival of a game reference. Success requests the full game by id with the
 * fragment's gameStateCallback, which populates the views and returns to the list. Failure closes
 * the creating-game dialog and shows a general error alert.
 */
package com.meldelix.gamelist;

import com.meldelix.wfframework.datamodel.WFGame;
import com.meldelix.wfframework.ui.dialog.WFNewAlertDialogFragment;

class GameSubscribeCallback implements ResultCallback<WFGame> {
  final BaseGameFragment host;

  GameSubscribeCallback(BaseGameFragment host) {
    this.host = host;
  }

  @Override
  public void onComplete(WFGame data) {
    this.subscribeToGame(data);
  }

  /**
   * loadGame needs only the id; the WFGame object is not kept.
   */
  public void subscribeToGame(WFGame game) {
    // Game received, now get the full game state.
    ServiceLocator.getGameManager().loadGame(game.getGameId(), host.gameStateCallback);
  }

  @Override
  public void onError(ServiceErrorCode errorType, String message) {
    // Turn off the "creating a game" progress bar.
    host.dismissDialogIfPresent(DialogMessage.GameFragment_CreatingGame.ordinal());

    // Show the error.
    host.showDialog(WFNewAlertDialogFragment.createAlertDialog(
        host.getSafeContext(),
        DialogMessage.GameFragment_Error.ordinal(),
        host.getStringResource(StringResourceIds.error_message_general_title),
        message));
  }
}
