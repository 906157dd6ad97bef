/*
 * Handles the result of a game-creation request. A returned game is loaded with the fragment's
 * gameRemovedObserver unless the fragment is already in its creating state. A failure is logged
 * under game_creation, with a reason chosen by the error code. Either way, finishCreation advances
 * the fragment's create index and updates the news view.
 */
package com.meldelix.gamelist;

import com.meldelix.wfframework.datamodel.WFGame;
import com.meldelix.wfframework.ui.gamelist.GameListFragment;

public class GameCreateCallback5 implements ResultCallback<WFGame> {
    final GameListFragment fragment;

    public GameCreateCallback5(GameListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onComplete(WFGame game) {
        handleCreated(game);
    }

    @Override
    public void onError(ServiceErrorCode errorCode, String message) {
        // TooManyGames and TooManyGamesInvite both log too_many_games_current_user; every other
        // error code logs rejected.
        switch (errorCode) {
            case TooManyGames:
            case TooManyGamesInvite:
                Analytics.getTracker().track("game_creation", "react_modal_2", "failed", "too_many_games_current_user", null, null, null);
                break;
            default:
                Analytics.getTracker().track("game_creation", "react_modal_2", "failed", "rejected", null, null, null);
                break;
        }
        finishCreation();
    }

    public void handleCreated(WFGame game) {
        // A null game, or a fragment already flagged as creating, skips the load and the created
        // flag, but still finishes creation below.
        if (!GameListFragment.isGameCreating(this.fragment) && game != null) {
            GameListFragment.setGameCreated(this.fragment, true);
            ServiceLocator.getGameManager().loadGame(game.getGameId(), this.fragment.gameRemovedObserver);
        }
        finishCreation();
    }

    private void finishCreation() {
        GameListFragment.nextGameCreateIndex(this.fragment);
        GameListFragment.updateNewsView(this.fragment);
    }
}
