package com.meldelix.gamelist;

/**
 * Success order: the fragment fills its views, the host is told it detached, the progress dialog
 * closes, then the fragment returns to the game list.
 */
class GameStateCallback implements ResultCallback<GameRound> {
	final BaseGameFragment owner;

  GameStateCallback(BaseGameFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onComplete(GameRound data) {
		// The loaded round is not passed on; the fragment reads the state itself.
		this.onGameStateLoaded(data);
	}

	@Override
	public void onError(ServiceErrorCode errorType, String message) {
    // Show the error to the user.
    ThreadManager.runOnUiThread(new ErrorToastRunnable(this, message));

    // Turn off the "creating a game" progress bar.
    owner.dismissDialogIfPresent(DialogMessage.GameFragment_CreatingGame.ordinal());
  }

	/*
	 * Once the game state is loaded, updates the UI and returns to the game list.
	 */
	public void onGameStateLoaded(GameRound game) {
    // Now populate the view.
    owner.onGameDataReady();

    // Detach this fragment.
    if (owner.getGameFragmentHost() != null) {
        owner.getGameFragmentHost().onFragmentDetached(owner);
    }

    // Turn off the "creating a game" progress bar.
    owner.dismissDialogIfPresent(DialogMessage.GameFragment_CreatingGame.ordinal());

    // Return to the game list.
    owner.returnToGameList();
	}
}
