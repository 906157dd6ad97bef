/*
 * Handles the result of creating a server game from the list. Success sends a non-null game to the
 * game manager to load, with the fragment's observer for removals, and starts the loading
 * indicator. Failure clears the fragment's creating-game marker, closes the creating dialog, stops
 * the refresh timer, then shows the error.
 */
package com.meldelix.gamelist;

import com.meldelix.wfframework.datamodel.WFGame;
import com.meldelix.wfframework.ui.gamelist.GameListFragment;

public class GameCreatingCallback implements ResultCallback {

    final GameListFragment fragment;

    public GameCreatingCallback(GameListFragment frag) {
        this.fragment = frag;
    }

    @Override
    public void onComplete(Object object) {
        onGameCreated((WFGame) object);
    }

    @Override
    public void onError(ServiceErrorCode serviceError, String message) {
        GameListFragment.clearCreatingServerGame(this.fragment);
        this.fragment.dismissDialogIfPresent(DialogMessage.GameListFragment_GameCreating.ordinal());
        GameListFragment.setRefreshTimerEnabled(this.fragment, false);
        this.fragment.showErrorDialog(this.fragment.getStringResource(StringResourceIds.error_message_general_title), message);
    }

    public void onGameCreated(WFGame game) {
        // Unlike the error path, success does not close the creating dialog, and a null game
        // leaves everything as it was.
        if (game != null) {
            ServiceLocator.getGameManager().loadGame(game.getGameId(), this.fragment.gameRemovedObserver);
            this.fragment.onLoadingStart();
        }
    }

}
