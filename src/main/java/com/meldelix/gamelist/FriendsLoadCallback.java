package com.meldelix.gamelist;

import android.support.v4.app.FragmentManager;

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
    public void onError(int i, ErrorCode errorCode, String errorMsg) {
        // On error the dialog is rebuilt from games alone and shown only while the list's
        // fragment manager lives.
        RWFNoTurnUXDialogFragment.invokeRebuildFromGames(this.fragment);
        RWFNoTurnUXDialogFragment.setLastRefreshTime(this.fragment, System.currentTimeMillis());
        if (canShow()) {
            RWFNoTurnUXDialogFragment.invokeShowNoTurnDialog(this.fragment);
        }
    }

    /** The dialog isn't added yet; it can be shown while the list's fragment manager lives. */
    private boolean canShow() {
        FragmentManager manager = RWFNoTurnUXDialogFragment.peekFragmentManager(this.fragment);
        return manager != null && !manager.isDestroyed();
    }

    @Override
    public void onComplete(int requestedPage, int returnPage, int pageCount, boolean hasMore, boolean hasBeenModified, List<WFTopFacebookFriend> list) {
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
        // Skipped when the list's fragment manager is gone, but the refresh time is stamped either way.
        if (canShow()) {
            RWFNoTurnUXDialogFragment.invokeShowNoTurnDialog(this.fragment);
        }
    }
}
