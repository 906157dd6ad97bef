/*
 * Finishes a game creation that showed the game-creating dialog, and both outcomes dismiss that
 * dialog first. On success it loads the new game by id; on failure it shows the service's message
 * under the general error title.
 */
package com.meldelix.gamelist;

import com.meldelix.wfframework.datamodel.WFGame;
import com.meldelix.wfframework.ui.gamelist.GameListFragment;

public class GameCreatedCallback2 implements ResultCallback<WFGame> {
    final GameListFragment fragment;

    public GameCreatedCallback2(GameListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onComplete(WFGame game) {
        handleGameCreated(game);
    }

    public void handleGameCreated(WFGame game) {
        this.fragment.dismissDialogIfPresent(DialogMessage.GameListFragment_GameCreating.ordinal());
        // The fragment's gameRemovedObserver is the same observer GameCreateCallback5 passes when
        // it loads a created game.
        ServiceLocator.getGameManager().loadGame(game.getGameId(), this.fragment.gameRemovedObserver);
    }

    @Override
    public void onError(ServiceErrorCode errorCode, String message) {
        this.fragment.dismissDialogIfPresent(DialogMessage.GameListFragment_GameCreating.ordinal());
        this.fragment.showErrorDialog(this.fragment.getStringResource(StringResourceIds.error_message_general_title), message);
    }
}
