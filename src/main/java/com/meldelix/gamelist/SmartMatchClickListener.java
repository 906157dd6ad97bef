/*
 * Smart-match row of the no-turn dialog: it disables the rows, logs the selection, and makes sure
 * the fragment's progress alert exists and is showing. It then requests a random game, whose
 * result goes to the fragment's game listener.
 */
package com.meldelix.gamelist;

import android.app.Activity;
import android.view.View;

import com.meldelix.rwf.googleplay.R;
import com.meldelix.rwf.ui.gamelist.RWFNoTurnUXDialogFragment;
import com.meldelix.wfframework.ui.dialog.WFNewAlertDialogFragment;

public class SmartMatchClickListener implements View.OnClickListener {
    final RWFNoTurnUXDialogFragment fragment;

    public SmartMatchClickListener(RWFNoTurnUXDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        RWFNoTurnUXDialogFragment.setRowsEnabledFor(this.fragment, false);
        Analytics.getTracker().trackEvent("flows", "no_turn_ux", "select_user", RWFNoTurnUXDialogFragment.getSource(this.fragment), "smart_match", "", "1", "", false);
        Activity activity = this.fragment.getActivity();
        // The alert is created once and stored on the fragment; with no activity it stays null and
        // the show step below is skipped.
        if (RWFNoTurnUXDialogFragment.getAlertDialog(this.fragment) == null && activity != null) {
            RWFNoTurnUXDialogFragment.setAlertDialog(this.fragment, WFNewAlertDialogFragment.newInstance(activity, DialogMessage.GameCreateFragment_GameCreate.ordinal(), activity.getString(R.string.game_creating)));
        }
        // Shows the alert only when it exists and is not already visible, so repeated clicks do
        // not show it again.
        if (!(RWFNoTurnUXDialogFragment.getAlertDialog(this.fragment) == null || RWFNoTurnUXDialogFragment.getAlertDialog(this.fragment).isVisible())) {
            RWFNoTurnUXDialogFragment.showDialog(this.fragment, RWFNoTurnUXDialogFragment.getAlertDialog(this.fragment), RWFNoTurnUXDialogFragment.peekFragmentManager(this.fragment), "noturnux");
        }
        // Asks for a random opponent; the fragment's game listener gets the new game.
        ServiceLocator.getGameManager().createRandomGame(RWFNoTurnUXDialogFragment.getGameListener(this.fragment));
    }
}
