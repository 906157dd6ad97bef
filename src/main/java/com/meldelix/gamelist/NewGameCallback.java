/*
 * Handles the result of creating a game from user search. On success it shows a progress dialog
 * and asks the game manager to load the new game, reporting to the fragment's network listener. On
 * failure it dismisses that dialog and shows an error. A user-not-found code gets its own title
 * and body; any other code shows the general title with the message passed in.
 */
package com.meldelix.gamelist;

import com.meldelix.wfframework.datamodel.WFGame;
import com.meldelix.wfframework.ui.dialog.WFNewAlertDialogFragment;
import com.meldelix.wfframework.ui.user.UserSearchFragment;

public class NewGameCallback implements ResultCallback {
	final UserSearchFragment fragment;
    public NewGameCallback(UserSearchFragment fragment) {
        this.fragment = fragment;
    }
    
	@Override
	public void onComplete(Object object) {
		this.onGameCreated((WFGame)object);
	}
	
	public void onGameCreated(WFGame game) {
		//if creating a new game succeeded then we show a progress dialog and wait for the game round response
		String dialogMessage = this.fragment.getStringResource(StringResourceIds.game_creating);
		// The dialog uses the game-create id, which is the same id GameRoundCallback dismisses on
		// either outcome.
		WFNewAlertDialogFragment progressDialog = WFNewAlertDialogFragment.newInstance(fragment.getSafeContext(), DialogMessage.UserSearchFragment_GameCreate.ordinal(), dialogMessage);
		this.fragment.showDialog(progressDialog);
		ServiceLocator.getGameManager().loadGame(game.getGameId(), this.fragment.networkListener);
	}

	@Override
	public void onError(ServiceErrorCode errorCode, String message) {
		this.fragment.dismissDialogIfPresent(DialogMessage.UserSearchFragment_GameCreate.ordinal());
		if (errorCode == ServiceErrorCode.UserNotFound) {
			String titleText = this.fragment.getStringResource(StringResourceIds.error_message_game_create_user_not_found_title);
			String bodyText = this.fragment.getStringResource(StringResourceIds.error_message_game_create_user_not_found_message);
	    	this.fragment.showError(titleText, bodyText);
		}
		else {
			String titleText = this.fragment.getStringResource(StringResourceIds.error_message_general_title);
	    	this.fragment.showError(titleText, message);
		}
	}
}
