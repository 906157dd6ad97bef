/*
 * Handles the reply to a game request made from the leaderboard. A returned WFGame leads to
 * loading the full game by its id, and the fragment's own result callback receives that second
 * reply. An error closes the game-create dialog and shows an error dialog.
 */
package com.meldelix.gamelist;

import com.meldelix.rwf.googleplay.R;
import com.meldelix.rwf.ui.leaderboard.LeaderboardFragment;
import com.meldelix.wfframework.datamodel.WFGame;

public class LeaderboardGameCallback
    implements ResultCallback
{
    final LeaderboardFragment fragment;

    public LeaderboardGameCallback(LeaderboardFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onComplete(Object result)
    {
        final WFGame game = (WFGame) result;
        handleGame(game);
    }

    public void handleGame(WFGame game)
    {
        ServiceLocator.getGameManager().loadGame(game.getGameId(), LeaderboardFragment.getResultCallback(fragment));
    }

    @Override
    public void onError(ServiceErrorCode error, String message)
    {
        fragment.dismissDialogIfPresent(DialogMessage.GameCreateFragment_GameCreate.ordinal());

        // UserNotFound gets its own title and message from resources; any other error shows the
        // general title with the message the service returned.
        if (error == ServiceErrorCode.UserNotFound)
        {
            final String errorTitle = fragment
                    .getStringResource(R.string.error_message_game_create_user_not_found_title);
            final String errorMessage = fragment
                    .getStringResource(R.string.error_message_game_create_user_not_found_message);
            LeaderboardFragment.showErrorDialog(fragment, errorTitle, errorMessage);
        }
        else
        {
            LeaderboardFragment.showErrorDialog(fragment, fragment
                    .getStringResource(R.string.error_message_general_title), message);
        }
    }
}
