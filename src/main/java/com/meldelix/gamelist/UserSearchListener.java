/*
 * Callback told when a game round is created from user search, and whether the game is new.
 */
package com.meldelix.gamelist;

import com.meldelix.wfframework.ui.user.UserSearchFragment;

public interface UserSearchListener extends BaseCallback {
	public void onGameRoundCreated(UserSearchFragment fragment, boolean isNewGame, GameRound gameRound);
}
