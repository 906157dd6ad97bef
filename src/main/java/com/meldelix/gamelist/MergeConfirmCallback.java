/*
 * Receives the user accounts found for a merge and asks the user to confirm joining them. The
 * progress dialog is closed on every outcome. An error forwards the message under the general
 * error title, fewer than two users reports a merge failure, and otherwise a yes/no dialog names
 * both accounts.
 */
package com.meldelix.gamelist;

import com.meldelix.wfframework.datamodel.WFUser;
import com.meldelix.wfframework.ui.dialog.WFNewAlertDialogFragment;
import com.meldelix.wfframework.ui.gamelist.GameCreateFragment;

import java.util.List;

public class MergeConfirmCallback implements ResultCallback<List<WFUser>> {
    final GameCreateFragment fragment;

    public MergeConfirmCallback(GameCreateFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onComplete(List<WFUser> users) {
        onMergeCandidates(users);
    }

    @Override
    public void onError(ServiceErrorCode error, String message) {
        fragment.dismissDialogIfPresent(DialogMessage.GameCreateFragment_Progress.ordinal());
        GameCreateFragment.forwardMerge(fragment, fragment.getStringResource(StringResourceIds.error_message_general_title), message);
    }

    public void onMergeCandidates(List<WFUser> users) {
        fragment.dismissDialogIfPresent(DialogMessage.GameCreateFragment_Progress.ordinal());
        // With zero or one user there is no second account to name, so, for example, a one-element
        // list goes straight to triggerMergeFailure.
        if (users.size() < 2) {
            GameCreateFragment.triggerMergeFailure(fragment);
        } else {
            AlertDialogBuilder builder = new AlertDialogBuilder(fragment.getSafeContext(), DialogMessage.GameCreateFragment_MergeConfirm.ordinal());
            String title = fragment.getStringResource(StringResourceIds.user_merge_confirm_title);
            // Only the first two users are read, each as email then name, to fill the four format
            // arguments; with three users the third is ignored.
            String message = fragment.getFormattedString(StringResourceIds.user_merge_confirm_message, users.get(0).getEmailAddress(), users.get(0).getName(), users.get(1).getEmailAddress(), users.get(1).getName());
            builder.setTitle(title);
            builder.setMessage(message);
            builder.setNegativeButton(fragment.getStringResource(StringResourceIds.general_no));
            builder.setPositiveButton(fragment.getStringResource(StringResourceIds.general_yes));
            WFNewAlertDialogFragment dialog = builder.build();
            fragment.showDialog(dialog);
        }
    }
}
