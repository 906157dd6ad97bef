/*
 * Once an operation behind the progress dialog ends, closes that dialog and shows any error the
 * fragment deferred while it was open. Success and failure take the same path.
 */
package com.meldelix.gamelist;

import com.meldelix.wfframework.ui.gamelist.GameListFragment;

public class ProgressDismissCallback implements ResultCallback<Void> {
    final GameListFragment fragment;

    public ProgressDismissCallback(GameListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onComplete(Void value) {
        handleCompleted(value);
    }

    @Override
    public void onError(ServiceErrorCode errorCode, String message) {
        restoreUi();
    }

    public void handleCompleted(Void value) {
        restoreUi();
    }

    private void restoreUi() {
        this.fragment.dismissDialogIfPresent(DialogMessage.GameListFragment_Progress.ordinal());
        // A deferred error is shown only when both its title and message are set, and both are
        // then cleared so it appears once. If only one is set, nothing is shown and neither is
        // cleared.
        if (GameListFragment.getPendingErrorMessage(this.fragment) != null && GameListFragment.getPendingErrorTitle(this.fragment) != null) {
            this.fragment.showErrorDialog(GameListFragment.getPendingErrorTitle(this.fragment), GameListFragment.getPendingErrorMessage(this.fragment));
            GameListFragment.setPendingErrorMessage(this.fragment, (String) null);
            GameListFragment.setPendingErrorTitle(this.fragment, null);
        }
    }
}
