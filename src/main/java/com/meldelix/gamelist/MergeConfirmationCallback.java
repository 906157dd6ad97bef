/*
 * Receives the accounts to merge and asks the user to confirm. The progress dialog closes first;
 * then fewer than two users fail the merge, and otherwise a message built from the first two users
 * is shown.
 */
package com.meldelix.gamelist;

import com.meldelix.wfframework.datamodel.WFUser;
import com.meldelix.wfframework.ui.gamelist.GameListFragment;

import java.util.List;

public class MergeConfirmationCallback implements ResultCallback {

    public MergeConfirmationCallback(GameListFragment fragment) {
        this.fragment = fragment;
    }

    public void onComplete(Object result) {
        // A result that is not a List throws on the cast.
        showMergeConfirmation((List)result);
    }

    public void onError(ServiceErrorCode error, String errorMessage) {
        fragment.dismissDialogIfPresent(DialogMessage.GameListFragment_Progress.ordinal());
        GameListFragment.showErrorDialog(fragment, fragment.getStringResource(StringResourceIds.error_message_general_title), errorMessage);
    }

    public void showMergeConfirmation(List<WFUser> users) {
        fragment.dismissDialogIfPresent(DialogMessage.GameListFragment_Progress.ordinal());
        // Fewer than two users leaves nothing to merge; users beyond the second are not named in
        // the message.
        if (users.size() < 2) {
            GameListFragment.onMergeFailed(fragment);
        } else {
            // The format string receives the first user's email and name, then the second user's
            // email and name.
            GameListFragment.setMergeConfirmMessage(fragment, String.format(fragment.getStringResource(StringResourceIds.user_merge_confirm_message),
                    (users.get(0)).getEmailAddress(), (users.get(0)).getName(),
                    (users.get(1)).getEmailAddress(), (users.get(1)).getName()));
            GameListFragment.showMergeConfirmDialog(fragment);
        }
    }
    final GameListFragment fragment;
}
