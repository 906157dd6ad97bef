/*
 * Handles the answer to a random opponent game request. A returned game is either loaded through
 * the fragment's merge result listener after an analytics event, or, for one specific opponent id,
 * turned into a failed result. An error closes the create dialog and shows the message.
 */
package com.meldelix.gamelist;

import com.meldelix.wfframework.datamodel.WFGame;
import com.meldelix.wfframework.ui.gamelist.GameCreateFragment;

public class RandomGameCreateCallback implements ResultCallback<WFGame> {
    final GameCreateFragment fragment;

    public RandomGameCreateCallback(GameCreateFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onComplete(WFGame game) {
        onGameCreated(game);
    }

    public void onGameCreated(WFGame game) {
        // An opponent id of -1 closes the create dialog and reports onMergeResult(false, null)
        // instead of loading the game.
        if (game.getOpponentId() == -1L) {
            fragment.dismissDialogIfPresent(DialogMessage.GameCreateFragment_GameCreate.ordinal());
            fragment.onMergeResult(false, null);
        } else {
            Analytics.getTracker().logEvent("game_creation", "random", "succeeded", null, null, "1", java.lang.Long.toString(game.getGameId()));
            ServiceLocator.getGameManager().loadGame(game.getGameId(), fragment.mergeResultListener);
        }
    }

    @Override
    public void onError(ServiceErrorCode error, String message) {
        fragment.dismissDialogIfPresent(DialogMessage.GameCreateFragment_GameCreate.ordinal());
        GameCreateFragment.forwardErrorDialog(fragment, fragment.getStringResource(StringResourceIds.error_message_general_title), message);
    }
}
