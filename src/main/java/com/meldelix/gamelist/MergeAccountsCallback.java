/*
 * Second step of an account merge: a result arriving here starts the merge under a merging dialog,
 * and MergeResultCallback2 handles the outcome. Errors show the merge error title with the
 * service's message.
 */
package com.meldelix.gamelist;

import com.meldelix.wfframework.ui.dialog.WFNewAlertDialogFragment;
import com.meldelix.wfframework.ui.gamelist.GameListFragment;

public class MergeAccountsCallback implements ResultCallback {

    public MergeAccountsCallback(final GameListFragment gameListFragment) {
        this.fragment = gameListFragment;
    }

    public void onComplete(final Object result) {
        // The result must be a Boolean, or the cast throws.
        onMergeConfirmed((Boolean) result);
    }

    public void onError(final ServiceErrorCode error,
                           final String errorMessage) {
        GameListFragment.showErrorDialog(fragment,
                fragment.getStringResource(StringResourceIds.error_message_facebook_logout_on_merge_error_title),
                errorMessage);
    }

    /**
     * Shows the merging dialog and starts merging the accounts.
     */
    public void onMergeConfirmed(final Boolean confirmed) {
        // The progress dialog is replaced by the merging dialog, which MergeResultCallback2
        // dismisses when the merge ends.
        fragment.dismissDialogIfPresent(DialogMessage.GameListFragment_Progress.ordinal());
        fragment.showDialog(WFNewAlertDialogFragment.newInstance(fragment.getSafeContext(),
                DialogMessage.GameListFragment_Merging.ordinal(), fragment.getStringResource(StringResourceIds.user_merge_merging)));

        ServiceLocator.getUserManager().mergeAccounts(new MergeResultCallback2(this));
            }

    final GameListFragment fragment;
}
