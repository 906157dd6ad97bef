package com.meldelix.gamelist;

import com.meldelix.rwf.ui.gamelist.RWFNoTurnUXDialogFragment;
import com.meldelix.wfframework.datamodel.WFTopFacebookFriend;

import java.util.List;

/**
 * Loads top friends for the no-turn dialog. Both error and success stamp the refresh time before
 * the dialog is shown.
 */
public class FriendsLoadCallback extends RequestCallback<List<WFTopFacebookFriend>> {
    final RWFNoTurnUXDialogFragment fragment;

    public FriendsLoadCallback(RWFNoTurnUXDialogFragment rWFNoTurnUXDialogFragment) {
        this.fragment = rWFNoTurnUXDialogFragment;
    }

    @Override
    public void onError(int i, ErrorCode errorCode, String str) {
        // On error the dialog is rebuilt from games alone and shown without checking for an
        // attached activity.
        RWFNoTurnUXDialogFragment.invokeRebuildFromGames(this.fragment);
        RWFNoTurnUXDialogFragment.setLastRefreshTime(this.fragment, System.currentTimeMillis());
        RWFNoTurnUXDialogFragment.invokeShowNoTurnDialog(this.fragment);
    }

    @Override
    public void onComplete(int i, int i2, int i3, boolean z, boolean z2, List<WFTopFacebookFriend> list) {
    }

    @Override
    public void onSuccess(int i, List<WFTopFacebookFriend> list) {
        // A null list falls back to the games rebuild. An empty list still goes to
        // applyTopFacebookFriendsTo.
        if (list == null) {
            RWFNoTurnUXDialogFragment.invokeRebuildFromGames(this.fragment);
        } else {
            RWFNoTurnUXDialogFragment.applyTopFacebookFriendsTo(this.fragment, list);
        }
        RWFNoTurnUXDialogFragment.setLastRefreshTime(this.fragment, System.currentTimeMillis());
        // Skipped when the fragment is detached, but the refresh time is stamped either way.
        if (this.fragment.getActivity() != null) {
            RWFNoTurnUXDialogFragment.invokeShowNoTurnDialog(this.fragment);
        }
    }
}
