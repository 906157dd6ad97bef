/*
 * Handles the result of a random-game request from the no-turn dialog. A game whose opponent id is
 * -1 closes the dialog and posts a sticky immediate list-refresh event. Any other game is counted
 * in analytics and loaded through the fragment's user listener. Every path, the error path
 * included, ends by dismissing the fragment's progress alert if one exists.
 */
package com.meldelix.gamelist;

import android.widget.Toast;

import com.meldelix.rwf.events.RWFGameListRefreshImmediateEvent;
import com.meldelix.rwf.ui.gamelist.RWFNoTurnUXDialogFragment;
import com.meldelix.wfframework.datamodel.WFGame;

/**
 * The no-turn dialog's game listener: a new random game is fetched for the dialog, or the dialog
 * closes.
 */
public class NoTurnGameCreateCallback implements ResultCallback<WFGame> {
    final RWFNoTurnUXDialogFragment fragment;

    public NoTurnGameCreateCallback(RWFNoTurnUXDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onError(ServiceErrorCode error, String message) {
        fragment.dismissAllowingStateLoss();
        if (this.fragment.getActivity() != null) {
            Toast.makeText(this.fragment.getActivity(), message, Toast.LENGTH_SHORT).show();
        }
        dismissProgressDialog();
    }

    @Override
    public void onComplete(WFGame game) {
        onGameCreated(game);
    }

    public void onGameCreated(WFGame game) {
        // An opponent id of -1 takes the close-and-refresh branch instead of loading the game.
        if (game.getOpponentId() == -1) {
            this.fragment.dismissAllowingStateLoss();
            EventBus.getInstance().postSticky(new RWFGameListRefreshImmediateEvent());
        } else {
            Analytics.getTracker().trackEvent("game_creation", "random", "succeeded", null, null, "1", null);
            ServiceLocator.getGameManager().loadGame(game.getGameId(), RWFNoTurnUXDialogFragment.getUserListener(this.fragment));
        }
        dismissProgressDialog();
    }

    private void dismissProgressDialog() {
        // SmartMatchClickListener creates this alert only when an activity is present, so it can
        // be null and is checked first.
        if (RWFNoTurnUXDialogFragment.getAlertDialog(this.fragment) != null) {
            RWFNoTurnUXDialogFragment.getAlertDialog(this.fragment).dismissAllowingStateLoss();
        }
    }
}
