package com.meldelix.gamelist;

import android.content.Intent;
import android.widget.Toast;

class IntentCallback implements ServiceCallback<GameRound> {
	final ContactListGameStarter controller;

	IntentCallback(ContactListGameStarter controller) {
		this.controller = controller;
	}

	@Override
	public void onComplete(GameRound data) {
		launchIntent(data);
	}

	@Override
	public void onError(ServiceError serviceError, String message) {
		// A failed round load shows the service message briefly and clears the progress dialog.
		Toast.makeText(controller.fragment.getSafeContext(), message, Toast.LENGTH_SHORT).show();

		controller.fragment.dismissDialogIfPresent(DialogId.ContactListFragment_GameCreate.ordinal());
	}

	/**
	 * The result is delivered first. The main screen opens only when ConfigManager does not handle
	 * the intent itself.
	 */
	public void launchIntent(GameRound round) {
		// Dismiss the game start progress dialog
		controller.fragment.dismissDialogIfPresent(DialogId.ContactListFragment_GameCreate.ordinal());

		Intent intent = ConfigManager.getInstance().createIntent(round);

		controller.finishWithResult(intent);

		if (!ConfigManager.getInstance().handlesIntent(intent)) {
			controller.launchMainScreen();
		}
	}
}
