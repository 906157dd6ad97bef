/*
 * Handles the result of creating a game from the list: the result is cast to a WFGame, the
 * creating-game dialog is closed and the new game is opened; on error the same dialog is closed
 * and a general error dialog shows the message.
 */
package com.meldelix.gamelist;

import com.meldelix.wfframework.datamodel.WFGame;
import com.meldelix.wfframework.ui.gamelist.GameListFragment;

public class GameCreateCallback4 implements ResultCallback {

    final GameListFragment fragment;

    public GameCreateCallback4(GameListFragment frag) {
        this.fragment = frag;
    }

    @Override
    public void onComplete(Object object) {
        // The cast expects a WFGame or null; any other result type throws ClassCastException.
        onGameCreated((WFGame) object);
    }

    @Override
    public void onError(ServiceErrorCode serviceError, String message) {
        this.fragment.dismissDialogIfPresent(DialogMessage.GameFragment_CreatingGame.ordinal());
        this.fragment.showErrorDialog(this.fragment.getStringResource(StringResourceIds.error_message_general_title), message);
    }

    public void onGameCreated(WFGame game) {
        this.fragment.dismissDialogIfPresent(DialogMessage.GameFragment_CreatingGame.ordinal());
        // A null game still closes the dialog but opens nothing.
        if (game != null) {
            this.fragment.openGame(game.getGameId());
        }
    }

}
