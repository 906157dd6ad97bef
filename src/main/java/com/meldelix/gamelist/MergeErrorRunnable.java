/*
 * Handles a failure to attach the account on the UI thread. When the Facebook account is already
 * attached and the account-merge feature is on, it replaces the progress dialog with a yes/no
 * merge suggestion. Any other error shows a general error dialog with the service message and ends
 * the login flow as failed.
 */
package com.meldelix.gamelist;

import com.meldelix.wfframework.ui.dialog.WFNewAlertDialogFragment;
import com.meldelix.wfframework.ui.gamelist.GameCreateFragment;

class MergeErrorRunnable implements Runnable {

    final UserFetchCallback owner;
    final ServiceErrorCode error;
    final String message;

    MergeErrorRunnable(final UserFetchCallback owner, final ServiceErrorCode error, final String message) {
        this.owner = owner;
        this.error = error;
        this.message = message;
    }

    @Override
    public void run() {
        // owner.owner.owner walks from UserFetchCallback to FacebookLoginSuccessRunnable to
        // FacebookLoginListener, whose fragment hosts the dialogs.
        if (error == ServiceErrorCode.FacebookAlreadyAttached && Analytics.getConfigService().isFeatureEnabled("account-merge")) {
            // Dismiss the loading dialog.
            owner.owner.owner.fragment.dismissDialogIfPresent(DialogMessage.GameCreateFragment_Progress.ordinal());

            // Only the title, message and button labels are set in this class; the dialog id
            // GameCreateFragment_MergeRequest is what identifies it.
            AlertDialogBuilder mergeSuggestedBuilder = new AlertDialogBuilder(
                    owner.owner.owner.fragment.getSafeContext(),
                    DialogMessage.GameCreateFragment_MergeRequest.ordinal());

            mergeSuggestedBuilder.setTitle(owner.owner.owner.fragment.getStringResource(StringResourceIds.user_merge_suggest_title));
            mergeSuggestedBuilder.setMessage(owner.owner.owner.fragment.getStringResource(StringResourceIds.user_merge_suggest_message));
            mergeSuggestedBuilder.setNegativeButton(owner.owner.owner.fragment.getStringResource(StringResourceIds.general_no));
            mergeSuggestedBuilder.setPositiveButton(owner.owner.owner.fragment.getStringResource(StringResourceIds.general_yes));

            WFNewAlertDialogFragment mergeSuggestedDialog = mergeSuggestedBuilder.build();
            owner.owner.owner.fragment.showDialog(mergeSuggestedDialog);
        } else {
            // General error occurred, or account merge is disabled.  Show the message.
            GameCreateFragment.forwardErrorDialog(
                    owner.owner.owner.fragment,
                    owner.owner.owner.fragment.getStringResource(StringResourceIds.error_message_general_title),
                    message);
            // Only this branch ends the flow: with failed set to true, the listener skips the
            // success work and dismisses the progress dialog.
            owner.owner.owner.handleLoginFinished(true);
        }
    }
}
