/*
 * First stage of opening a game from the no-turn dialog: once the WFGame arrives, its id goes to
 * the game manager's loadGame together with a GameDetailsCallback that shares this fragment. A
 * failure hides the loading UI, dismisses the creating dialog, re-enables the rows and toasts the
 * message.
 */
package com.meldelix.gamelist;

import android.widget.Toast;

import com.meldelix.rwf.ui.gamelist.RWFNoTurnUXDialogFragment;
import com.meldelix.wfframework.datamodel.WFGame;

public class GameFetchCallback implements ResultCallback<WFGame> {
    final RWFNoTurnUXDialogFragment fragment;

    public GameFetchCallback(RWFNoTurnUXDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onError(ServiceErrorCode error, String message) {
        this.fragment.hideLoading();
        RWFNoTurnUXDialogFragment.getCreatingDialog(this.fragment).dismissAllowingStateLoss();
        RWFNoTurnUXDialogFragment.setRowsEnabledFor(this.fragment, true);
        // getActivity() is null once the fragment has detached, and the toast needs that context.
        if (this.fragment.getActivity() != null) {
            Toast.makeText(this.fragment.getActivity(), message, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onComplete(WFGame game) {
        requestGameDetails(game);
    }

    public void requestGameDetails(WFGame game) {
        ServiceLocator.getGameManager().loadGame(game.getGameId(), new GameDetailsCallback(this));
    }
}
