/*
 * Handles the answer to an instabot game creation request, and both outcomes close the game create
 * dialog first. Success logs an analytics event and loads the new game for the fragment's merge
 * result listener, while an error is shown under the general error title with the server's
 * message.
 */
package com.meldelix.gamelist;

import com.meldelix.wfframework.datamodel.WFGame;
import com.meldelix.wfframework.ui.gamelist.GameCreateFragment;

public class InstabotCreateCallback implements ResultCallback<WFGame> {
    final GameCreateFragment fragment;

    public InstabotCreateCallback(GameCreateFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onComplete(WFGame game) {
        onInstabotGameCreated(game);
    }

    @Override
    public void onError(ServiceErrorCode error, String message) {
        fragment.dismissDialogIfPresent(DialogMessage.GameCreateFragment_GameCreate.ordinal());
        GameCreateFragment.forwardErrorDialog(fragment, fragment.getStringResource(StringResourceIds.error_message_general_title), message);
    }

    public void onInstabotGameCreated(WFGame wfGame) {
        fragment.dismissDialogIfPresent(DialogMessage.GameCreateFragment_GameCreate.ordinal());
        Analytics.getTracker().logEvent("game_creation", "instabot", "succeeded", null, null, "1", null);
        // Loading by id hands the fetched game to fragment.mergeResultListener.
        ServiceLocator.getGameManager().loadGame(wfGame.getGameId(), fragment.mergeResultListener);
    }
}
