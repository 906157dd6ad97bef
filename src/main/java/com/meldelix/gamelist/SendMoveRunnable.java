package com.meldelix.gamelist;

import com.meldelix.wfframework.ui.dialog.WFNewAlertDialogFragment;

/**
 * Three states: a move is being sent, so show progress; the move is done but the UI is still
 * blocked, so mark it pending and reload; or the UI is free, so close the progress dialog and show
 * any pending result.
 */
class SendMoveRunnable implements Runnable {
  final BaseGameFragment host;

  SendMoveRunnable(BaseGameFragment host) {
    this.host = host;
  }

  @Override
  public void run() {
    // Check if there is a move being sent, and show loading if necessary.
    if (ServiceLocator.getGameManager().isSendingMove(BaseGameFragment.getGameId())) {
      // Show send move loading screen.
      final String message = host.getStringResource(StringResourceIds.game_move_sending);
      final WFNewAlertDialogFragment theDialog = WFNewAlertDialogFragment.createProgressDialog(
          host.getSafeContext(),
          DialogMessage.GameFragment_SendingMove.ordinal(),
          message);
      host.showDialog(theDialog, true);
    } else {
      // Check if we should still be blocking the UI.
      if (ServiceLocator.getGameManager().isUiBlocked(BaseGameFragment.getGameId())) {
        // Move is complete, but the UI is still blocked.

        // Set the flag to indicate we should display the result when loading is done.
        host.movePending = true;

        // Reload the game.
        ServiceLocator.getGameManager().reloadGame(BaseGameFragment.getGameId());
      } else {
        // Normal case.
        host.dismissDialogIfPresent(DialogMessage.GameFragment_SendingMove.ordinal());

        // Display the game result if pending.
        if (host.movePending) {
          // Cleared before handleGameUpdate so the pending result is shown only once.
          host.movePending = false;
          host.handleGameUpdate(true);
        }
      }
    }
  }
}
