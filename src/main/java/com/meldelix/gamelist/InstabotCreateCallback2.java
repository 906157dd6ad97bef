/*
 * Handles the result of creating an instabot game. Success closes the create dialog, tracks the
 * success, loads the new game through the game manager and starts the loading indicator. An error
 * closes the same dialog and shows the message in a general error dialog.
 */
package com.meldelix.gamelist;

import com.meldelix.wfframework.datamodel.WFGame;
import com.meldelix.wfframework.ui.gamelist.GameListFragment;

public class InstabotCreateCallback2 implements ResultCallback {

    final GameListFragment fragment;

    public InstabotCreateCallback2(GameListFragment frag) {
        this.fragment = frag;
    }

    @Override
    public void onComplete(Object object) {
        onGameCreated((WFGame) object);
    }

    @Override
    public void onError(ServiceErrorCode serviceError, String message) {
        this.fragment.dismissDialogIfPresent(DialogMessage.GameCreateFragment_GameCreate.ordinal());
        this.fragment.showErrorDialog(this.fragment.getStringResource(StringResourceIds.error_message_general_title), message);
    }

    /**
     * Unlike the other creation callbacks here, the game is not checked for null: a null result
     * throws on getGameId after the dialog has closed and the event has been tracked.
     */
    public void onGameCreated(WFGame game) {
        this.fragment.dismissDialogIfPresent(DialogMessage.GameCreateFragment_GameCreate.ordinal());
        Analytics.getTracker().track("game_creation", "instabot", "succeeded", null, null, "1", null);
        ServiceLocator.getGameManager().loadGame(game.getGameId(), this.fragment.gameRemovedObserver);
        this.fragment.onLoadingStart();
    }

}
