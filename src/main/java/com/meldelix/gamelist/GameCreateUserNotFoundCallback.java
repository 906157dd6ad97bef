package com.meldelix.gamelist;

import com.meldelix.wfframework.datamodel.WFGame;
import com.meldelix.wfframework.ui.gamelist.GameCreateFragment;

/*
 * Loads the full game state of a created game; reports a missing opponent on error.
 */
public class GameCreateUserNotFoundCallback implements ResultCallback<WFGame> {
  /**
   * Like the join callback on success. On error, UserNotFound gets its own title and message
   * instead of the server's text.
   */
  final GameCreateFragment fragment;

  public GameCreateUserNotFoundCallback(GameCreateFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onComplete(WFGame data) {
    this.subscribeToGame(data);
  }

  public void subscribeToGame(WFGame game) {
    // Game created; Get the full game state.
    ServiceLocator.getGameManager().loadGame(game.getGameId(), this.fragment.mergeResultListener);
  }

  @Override
  public void onError(ServiceErrorCode errorType, String message) {
    // Turn off the "creating a game" progress bar.
    this.fragment.dismissDialogIfPresent(DialogMessage.GameCreateFragment_GameCreate.ordinal());

    // show error.
    if(errorType == ServiceErrorCode.UserNotFound) {
        String title = this.fragment.getStringResource(StringResourceIds.error_message_game_create_user_not_found_title);
        String messageOverride = this.fragment.getStringResource(StringResourceIds.error_message_game_create_user_not_found_message);
        // The server message is replaced by the local user-not-found text.
        GameCreateFragment.forwardErrorDialog(this.fragment, title, messageOverride);
    } else {
        GameCreateFragment.forwardErrorDialog(this.fragment,this.fragment.getStringResource(StringResourceIds.error_message_general_title), message);
    }
  }
}
