/*
 * Second stage after GameFetchCallback: it receives the loaded game details. On success it closes
 * the loading UI and the creating dialog, opens the game entry activity and dismisses the no-turn
 * dialog. On failure it closes the loading UI, re-enables the rows and toasts the service message.
 */
package com.meldelix.gamelist;

import android.content.Intent;
import android.widget.Toast;

import com.meldelix.rwf.ui.gamelist.RWFNoTurnUXDialogFragment;

class GameDetailsCallback implements ResultCallback<GameCreateResult> {
    /**
     * The fetch callback that created this one, used only to reach its fragment.
     */
    final GameFetchCallback outer;

    GameDetailsCallback(GameFetchCallback outer) {
        this.outer = outer;
    }

    @Override
    public void onError(ServiceErrorCode error, String message) {
        this.outer.fragment.hideLoading();
        RWFNoTurnUXDialogFragment.getCreatingDialog(this.outer.fragment).dismissAllowingStateLoss();
        RWFNoTurnUXDialogFragment.setRowsEnabledFor(this.outer.fragment, true);
        if (this.outer.fragment.getActivity() != null) {
            Toast.makeText(this.outer.fragment.getActivity(), message, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onComplete(GameCreateResult result) {
        launchGameActivity(result);
    }

    public void launchGameActivity(GameCreateResult result) {
        this.outer.fragment.hideLoading();
        RWFNoTurnUXDialogFragment.getCreatingDialog(this.outer.fragment).dismissAllowingStateLoss();
        if (this.outer.fragment.getActivity() != null) {
            // The activity class comes from the registry; CLEAR_TOP closes any activities above an
            // existing instance of it instead of stacking another copy.
            Intent intent = new Intent(new Intent(this.outer.fragment.getActivity(), ActivityRegistry.getInstance().getGameEntryActivity()));
            // FLAG_ACTIVITY_CLEAR_TOP
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            this.outer.fragment.startActivity(intent);
        }
        // Runs whether or not an activity was available, so the dialog closes in both cases.
        this.outer.fragment.dismissAllowingStateLoss();
    }
}
