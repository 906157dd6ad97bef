/*
 * Handles the session load for a game picked from the list: onComplete and trackGameSelected cover
 * success, and onError covers failure. The dialog cleanup, toast and tracking run only while the
 * fragment is added. The creating, launching-created and launchGameId states live on
 * GameListFragment and are read and reset here so their dialogs close.
 */
package com.meldelix.gamelist;

import android.widget.Toast;

import com.meldelix.wfframework.datamodel.WFGame;
import com.meldelix.wfframework.ui.gamelist.GameListFragment;

/**
 * Runs after a game is opened from the list. Success hides the loading state and opens the game's
 * screen, now that its session is loaded. Both outcomes clear whichever creating or launching
 * state is active. Success then logs a view event chosen by the game's display state.
 */
public class GameSelectedCallback implements ResultCallback<GameRound> {
    final GameListFragment fragment;

    public GameSelectedCallback(GameListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onComplete(GameRound createResult) {
        // Clearing the refreshing state and opening the chat screen through the game list
        // controller, when one exists, happen before any isAdded check. They therefore run even
        // for a detached fragment.
        GameListFragment.setRefreshing(this.fragment, false);
        if (this.fragment.getGameListController() != null) { this.fragment.getGameListController().openChatFromGameList(this.fragment); }
        trackGameSelected(createResult);
    }

    @Override
    public void onError(ServiceErrorCode errorCode, String message) {
        if (this.fragment.isAdded()) {
            // The toast shows the service's error message as given, using the fragment's
            // getSafeContext.
            Toast.makeText(this.fragment.getSafeContext(), message, Toast.LENGTH_SHORT).show();
            // The creating and launching-created states both use the GameCreating dialog. Only the
            // launching flag is cleared here; the creating flag stays set.
            if (GameListFragment.isGameCreating(this.fragment)) {
                this.fragment.dismissDialogIfPresent(DialogMessage.GameListFragment_GameCreating.ordinal());
            }
            if (GameListFragment.isLaunchingCreatedGame(this.fragment)) {
                GameListFragment.setLaunchingCreatedGame(this.fragment, false);
                this.fragment.dismissDialogIfPresent(DialogMessage.GameListFragment_GameCreating.ordinal());
            }
            // A launchGameId of -1 means no launch by id is pending. Otherwise the id is reset to
            // -1, the launching dialog is closed, the list refreshed and the loading view hidden.
            // With no pending launch, the news state is cleared before the list refresh instead.
            if (this.fragment.launchGameId != -1) {
                this.fragment.launchGameId = -1L;
                this.fragment.dismissDialogIfPresent(DialogMessage.GameListFragment_LaunchingGame.ordinal());
                this.fragment.refreshGameList();
                this.fragment.setLoadingVisible(false);
            } else {
                this.fragment.clearNewsState();
                this.fragment.refreshGameList();
            }
            // Every error on an added fragment ends by posting a GameListInvalidateEvent with
            // false to the shared EventBus.
            EventBus.getInstance().post(new GameListInvalidateEvent(false));
        }
    }

    public void trackGameSelected(GameRound createResult) {
        if (this.fragment.isAdded()) {
            // This is the same dialog and state cleanup as onError, without the toast, list
            // refresh, loading change or event.
            if (GameListFragment.isGameCreating(this.fragment)) {
                this.fragment.dismissDialogIfPresent(DialogMessage.GameListFragment_GameCreating.ordinal());
            }
            if (GameListFragment.isLaunchingCreatedGame(this.fragment)) {
                GameListFragment.setLaunchingCreatedGame(this.fragment, false);
                this.fragment.dismissDialogIfPresent(DialogMessage.GameListFragment_GameCreating.ordinal());
            }
            if (this.fragment.launchGameId != -1) {
                this.fragment.launchGameId = -1L;
                this.fragment.dismissDialogIfPresent(DialogMessage.GameListFragment_LaunchingGame.ordinal());
            }
            // The game is looked up again in the game manager by the round's game id. When it is
            // not found, nothing is tracked.
            WFGame game = ServiceLocator.getGameManager().getGame(createResult.getGameId());
            if (game != null) {
                // For example, a MOVE_OPPONENT game with 2 unread chat messages logs their_move
                // with label no_eyeballs_chat_sample100. With 0 unread it logs
                // no_eyeballs_no_chat_sample100.
                boolean hasUnreadChatMessages = game.getNumberOfUnreadChatMessages() > 0;
                // MOVE_USER and MATCHMAKING count as your_move. The finished and unusual states
                // log under completed_games, where view and the label sit one argument earlier
                // than in the move events. Any other state logs nothing.
                switch (game.getDisplayState()) {
                    case MOVE_USER:
                    case MATCHMAKING:
                        if (hasUnreadChatMessages) {
                            Analytics.getTracker().track("flows", "game_list", "your_move", "view", "no_eyeballs_chat_sample100", "1", null);
                            return;
                        } else {
                            Analytics.getTracker().track("flows", "game_list", "your_move", "view", "no_eyeballs_no_chat_sample100", "1", null);
                            return;
                        }
                    case MOVE_OPPONENT:
                        if (hasUnreadChatMessages) {
                            Analytics.getTracker().track("flows", "game_list", "their_move", "view", "no_eyeballs_chat_sample100", "1", null);
                            return;
                        } else {
                            Analytics.getTracker().track("flows", "game_list", "their_move", "view", "no_eyeballs_no_chat_sample100", "1", null);
                            return;
                        }
                    case OUT_OF_SYNC:
                    case WON_OPPONENT:
                    case WON_USER:
                    case RESIGNED_OPPONENT:
                    case RESIGNED_USER:
                    case INVITE_DECLINED_USER:
                    case UNKNOWN:
                    case HIDDEN:
                        if (hasUnreadChatMessages) {
                            Analytics.getTracker().track("flows", "completed_games", "view", "no_eyeballs_chat_sample100", null, "1", null);
                            return;
                        } else {
                            Analytics.getTracker().track("flows", "completed_games", "view", "no_eyeballs_no_chat_sample100", null, "1", null);
                            return;
                        }
                    default:
                        return;
                }
            }
        }
    }
}
