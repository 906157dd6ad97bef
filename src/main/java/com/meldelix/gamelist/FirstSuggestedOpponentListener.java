/*
 * Click handler for the first suggested-opponent row of the no-turn dialog. It takes the first
 * selected-user entry, disables the rows, shows the creating dialog and logs the selection. It
 * then asks the game manager for a suggested-friend game against the stored opponent, with the
 * fragment's turn listener receiving the result, and finally saves the selected ids.
 */
package com.meldelix.gamelist;

import android.view.View;

import com.meldelix.rwf.ui.gamelist.RWFNoTurnUXDialogFragment;
import com.meldelix.wfframework.datamodel.WFGame.WFGameCreationType;
import com.meldelix.wfframework.datamodel.WFUser;

public class FirstSuggestedOpponentListener implements View.OnClickListener {
    final RWFNoTurnUXDialogFragment fragment;
    final WFUser opponentUser;
    final String sourceTag;

    public FirstSuggestedOpponentListener(RWFNoTurnUXDialogFragment fragment, String sourceTag, WFUser opponentUser) {
        this.fragment = fragment;
        this.sourceTag = sourceTag;
        this.opponentUser = opponentUser;
    }

    @Override
    public void onClick(View v) {
        // Runs only while the selected-user list is non-empty, so remove(0) never throws
        // IndexOutOfBoundsException.
        if (RWFNoTurnUXDialogFragment.getSelectedUsers(this.fragment).size() > 0) {
            RWFNoTurnUXDialogFragment.getSelectedUsers(this.fragment).remove(0);
            // Rows are disabled before the create request so no other row can start a second game
            // while this one is pending.
            RWFNoTurnUXDialogFragment.setRowsEnabledFor(this.fragment, false);
            RWFNoTurnUXDialogFragment.getCreatingDialog(this.fragment).show(RWFNoTurnUXDialogFragment.peekFragmentManager(this.fragment), "noturnux");
            Analytics.getTracker().trackEvent("flows", "no_turn_ux", "select_user", RWFNoTurnUXDialogFragment.getSource(this.fragment), this.sourceTag, "", "1", "", false);
            ServiceLocator.getGameManager().createGame(this.opponentUser.getUserId(), RWFNoTurnUXDialogFragment.getTurnListener(this.fragment), WFGameCreationType.SuggestedFriend);
            RWFNoTurnUXDialogFragment.invokeSaveSelectedUserIds(this.fragment);
        }
    }
}
