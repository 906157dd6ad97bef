/*
 * Applies the dialog state that the game creation fragment left pending once a request finishes,
 * running the same steps on completion and on error. A pending dialog type is dismissed first,
 * then a pending error is shown from the stored user name and id.
 */
package com.meldelix.gamelist;

import com.meldelix.wfframework.ui.gamelist.GameCreateFragment;

public class GameCreateClearCallback implements ResultCallback<Void> {
    final GameCreateFragment fragment;

    public GameCreateClearCallback(GameCreateFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onComplete(Void result) {
        complete(result);
    }

    @Override
    public void onError(ServiceErrorCode error, String message) {
        applyPendingState();
    }

    public void complete(Void result) {
        applyPendingState();
    }

    private void applyPendingState() {
        if (GameCreateFragment.getPendingDialogType(fragment) != null) {
            fragment.dismissDialogIfPresent(GameCreateFragment.getPendingDialogType(fragment).ordinal());
            // Clearing the pending type after dismissing means a later run finds nothing to
            // dismiss.
            GameCreateFragment.setPendingDialogType(fragment, null);
        }

        if (GameCreateFragment.getPendingUserId(fragment) != null && GameCreateFragment.getPendingUserName(fragment) != null) {
            GameCreateFragment.forwardErrorDialog(fragment, GameCreateFragment.getPendingUserName(fragment), GameCreateFragment.getPendingUserId(fragment));
            // Both fields are cleared together, so the error dialog is forwarded once; if only one
            // of them is set, nothing is shown or cleared.
            GameCreateFragment.setPendingUserId(fragment, null);
            GameCreateFragment.setPendingUserName(fragment, null);
        }
    }
}
