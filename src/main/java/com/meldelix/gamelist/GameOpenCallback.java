/*
 * Handles the result of loading a game the user asked to open. An error clears the news state,
 * shows the message as a short toast when the fragment still has an activity, and refreshes the
 * list. A hidden, out-of-sync or matchmaking game gets the same treatment with a recovery-failed
 * message. Any other game is loaded through the game manager, and both paths end with a list
 * refresh.
 */
package com.meldelix.gamelist;

import android.widget.Toast;

import com.meldelix.wfframework.datamodel.WFGame;
import com.meldelix.wfframework.ui.gamelist.GameListFragment;

public class GameOpenCallback implements ResultCallback<WFGame> {

    final GameListFragment fragment;

    public GameOpenCallback(GameListFragment frag) {
        this.fragment = frag;
    }

    @Override
    public void onComplete(WFGame game) {
        onGameLoaded(game);
    }

    @Override
    public void onError(ServiceErrorCode serviceError, String message) {
        this.fragment.clearNewsState();
        if (this.fragment.getActivity() != null) {
            Toast.makeText(this.fragment.getSafeContext(), message, Toast.LENGTH_SHORT).show();
        }
        this.fragment.refreshGameList();
    }

    public void onGameLoaded(WFGame game) {
        // The game is used without a null check, so a null result throws here.
        if (game.getDisplayState() == WFGame.WFGameDisplayState.HIDDEN ||
            game.getDisplayState() == WFGame.WFGameDisplayState.OUT_OF_SYNC ||
            game.getDisplayState() == WFGame.WFGameDisplayState.MATCHMAKING)
        {
            this.fragment.clearNewsState();
            if (this.fragment.getActivity() != null) {
                Toast.makeText(this.fragment.getSafeContext(), this.fragment.getStringResource(StringResourceIds.error_message_game_list_game_oss_recover_failed), Toast.LENGTH_SHORT).show();
            }
        } else {
            ServiceLocator.getGameManager().loadGame(game.getGameId(), this.fragment.gameRemovedObserver);
        }
        this.fragment.refreshGameList();
    }

}
