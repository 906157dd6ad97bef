/*
 * Completion callback for a game creation request made from a game fragment. Success only closes
 * the creating-game progress dialog, while failure closes it and shows an error alert with the
 * general error title and the service message.
 */
package com.meldelix.gamelist;

import com.meldelix.wfframework.datamodel.WFGame;
import com.meldelix.wfframework.ui.dialog.WFNewAlertDialogFragment;

class GameCreatedCallback implements ResultCallback<WFGame> {
  final BaseGameFragment host;

  GameCreatedCallback(BaseGameFragment host) {
    this.host = host;
  }

  @Override
  public void onComplete(WFGame data) {
    this.handleGameCreated(data);
  }

  /**
   * The created game itself is not used here.
   */
  public void handleGameCreated(WFGame game) {
    // Turn off the "creating a game" progress bar.
    host.dismissDialogIfPresent(DialogMessage.GameFragment_CreatingGame.ordinal());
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
