/*
 * Handles the result of creating a game round from the user search screen. Both outcomes dismiss
 * the game-create dialog. An error also shows its message in a short toast. Success passes the
 * round to the fragment's controller, if one is set.
 */
package com.meldelix.gamelist;

import android.widget.Toast;

import com.meldelix.wfframework.ui.user.UserSearchFragment;

public class GameRoundCallback implements ResultCallback {
	final UserSearchFragment fragment;
    public GameRoundCallback(UserSearchFragment fragment) {
    	this.fragment = fragment;
    }

	@Override
	public void onComplete(Object object) {
		// An object that is not a GameRound throws ClassCastException here.
		this.onGameRoundCreated((GameRound)object);
	}
	
	@Override
	public void onError(ServiceErrorCode errorCode, String message) {
		Toast.makeText(this.fragment.getSafeContext(), message, Toast.LENGTH_SHORT).show();
		this.fragment.dismissDialogIfPresent(DialogMessage.UserSearchFragment_GameCreate.ordinal());
	}
	
	public void onGameRoundCreated(GameRound round) {
		this.fragment.dismissDialogIfPresent(DialogMessage.UserSearchFragment_GameCreate.ordinal());
		if (this.fragment.getUserSearchController() != null) {
			this.fragment.getUserSearchController().onGameRoundCreated(this.fragment, true, round);
		}
		
	}
}
