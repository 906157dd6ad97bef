/*
 * Handles the result of creating a game with a contact. On success it loads the new game and
 * passes the round to the starter's intent callback. On error it dismisses the progress dialog,
 * then offers an invite when the user was not found and shows a general error dialog otherwise.
 */
package com.meldelix.gamelist;

import com.meldelix.wfframework.datamodel.WFGame;
import com.meldelix.wfframework.ui.dialog.WFNewAlertDialogFragment;

class GameCreateCallback implements ResultCallback<WFGame> {
	final ContactListGameStarter controller;

	GameCreateCallback(ContactListGameStarter controller) {
		this.controller = controller;
	}

	@Override
	public void onComplete(WFGame data) {
		onGameCreated(data);
	}

	/**
	 * The progress dialog stays up while the game loads; the intent callback dismisses it on both
	 * success and error.
	 */
	public void onGameCreated(WFGame game) {
		// Load game round, then call intent callback to launch
		ServiceLocator.getGameManager().loadGame(game.getGameId(), controller.intentCallback);
	}

	@Override
	public void onError(ServiceErrorCode serviceError, String message) {
		// Dismissed first, so the progress dialog does not stay behind the invite or error dialog.
		controller.fragment.dismissDialogIfPresent(DialogMessage.ContactListFragment_GameCreate.ordinal());

		// See if we should prompt for invite
		if (serviceError == ServiceErrorCode.UserNotFound) {
			AlertDialogBuilder builder = new AlertDialogBuilder(controller.fragment.getSafeContext(), DialogMessage.ContactListFragment_Invite.ordinal());
			builder.setTitle(controller.fragment.getStringResource(StringResourceIds.contact_list_invite_email_send_title));

			// The first email names the invitee, and the display name is used when there is no
			// email.
			String address = ContactListGameStarter.firstOrEmpty(controller.contactList.getEmails());

			if (address == null || address.length() == 0) {
				address = controller.contactList.getDisplayName();
			}

			builder.setMessage(String.format(controller.fragment.getStringResource(StringResourceIds.contact_list_invite_email_send_message), address));
			builder.setNegativeButton(controller.fragment.getStringResource(StringResourceIds.general_no));
			builder.setPositiveButton(controller.fragment.getStringResource(StringResourceIds.general_yes));

			WFNewAlertDialogFragment dialog = builder.build();

			// The starter's listener sends the invite email when the positive button of this
			// dialog id is clicked.
			dialog.setListener(controller.listener);
			controller.fragment.showDialog(dialog);
		} else {
			controller.showErrorDialog(controller.fragment.getStringResource(StringResourceIds.error_message_general_title), message);
		}
	}
}
