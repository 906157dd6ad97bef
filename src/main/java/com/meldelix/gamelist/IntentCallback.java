package com.meldelix.gamelist;

import android.content.Intent;
import android.widget.Toast;

class IntentCallback implements ResultCallback<GameRound> {
	final ContactListGameStarter controller;

	IntentCallback(ContactListGameStarter controller) {
		this.controller = controller;
	}

	@Override
	public void onComplete(GameRound data) {
		launchIntent(data);
	}

	@Override
	public void onError(ServiceErrorCode serviceError, String message) {
		// A failed round load shows the service message briefly and clears the progress dialog.
		Toast.makeText(controller.fragment.getSafeContext(), message, Toast.LENGTH_SHORT).show();

		controller.fragment.dismissDialogIfPresent(DialogMessage.ContactListFragment_GameCreate.ordinal());
	}

	/**
	 * The result is delivered first. The main screen opens only when AppContext does not handle
	 * the intent itself.
	 */
	public void launchIntent(GameRound round) {
		// Dismiss the game start progress dialog
		controller.fragment.dismissDialogIfPresent(DialogMessage.ContactListFragment_GameCreate.ordinal());

		Intent intent = AppContext.getInstance().createIntent(round);

		controller.finishWithResult(intent);

		if (!AppContext.getInstance().handlesIntent(intent)) {
			controller.launchMainScreen();
		}
	}
}
