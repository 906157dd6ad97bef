/*
 * Click handler for the second suggested-opponent row of the no-turn dialog. It does the same work
 * as the first-row handler, but it takes the selected-user entry at index 1 and logs the analytics
 * event before it shows the creating dialog.
 */
package com.meldelix.gamelist;

import android.view.View;

import com.meldelix.rwf.ui.gamelist.RWFNoTurnUXDialogFragment;
import com.meldelix.wfframework.datamodel.WFGame.WFGameCreationType;
import com.meldelix.wfframework.datamodel.WFUser;

public class SecondSuggestedOpponentListener implements View.OnClickListener {
    final RWFNoTurnUXDialogFragment fragment;
    final WFUser opponentUser;
    final String sourceTag;

    public SecondSuggestedOpponentListener(RWFNoTurnUXDialogFragment fragment, String sourceTag, WFUser opponentUser) {
        this.fragment = fragment;
        this.sourceTag = sourceTag;
        this.opponentUser = opponentUser;
    }

    @Override
    public void onClick(View v) {
        // Needs at least two selected entries; with one or none the click does nothing, so
        // remove(1) never throws.
        if (RWFNoTurnUXDialogFragment.getSelectedUsers(this.fragment).size() > 1) {
            RWFNoTurnUXDialogFragment.getSelectedUsers(this.fragment).remove(1);
            RWFNoTurnUXDialogFragment.setRowsEnabledFor(this.fragment, false);
            Analytics.getTracker().trackEvent("flows", "no_turn_ux", "select_user", RWFNoTurnUXDialogFragment.getSource(this.fragment), this.sourceTag, "", "1", "", false);
            RWFNoTurnUXDialogFragment.getCreatingDialog(this.fragment).show(RWFNoTurnUXDialogFragment.peekFragmentManager(this.fragment), "noturnux");
            // The stored opponent gets a suggested-friend game, the fragment's turn listener
            // receives the result, and the selected ids are saved right after the request is sent.
            ServiceLocator.getGameManager().createGame(this.opponentUser.getUserId(), RWFNoTurnUXDialogFragment.getTurnListener(this.fragment), WFGameCreationType.SuggestedFriend);
            RWFNoTurnUXDialogFragment.invokeSaveSelectedUserIds(this.fragment);
        }
    }
}
