/*
 * Handles the end of an account merge started in MergeAccountsCallback and reaches the fragment
 * through it; both outcomes first dismiss the merging dialog.
 */
package com.meldelix.gamelist;

import com.meldelix.wfframework.datamodel.WFUser;
import com.meldelix.wfframework.ui.dialog.WFNewAlertDialogFragment;
import com.meldelix.wfframework.ui.gamelist.GameListFragment;

class MergeResultCallback2 implements ResultCallback {
    public void onComplete(Object obj) {
        onMergeSuccess((WFUser) obj);
    }

    public void onError(ServiceErrorCode error, String message) {
        task.fragment.dismissDialogIfPresent(DialogMessage.GameListFragment_Merging.ordinal());
        // A timeout counts as a merge failure, the same as having too few accounts; any other
        // error shows the merge error title with the message.
        if (error == ServiceErrorCode.MergingAccountsTimedOut)
            GameListFragment.onMergeFailed(task.fragment);
        else
            GameListFragment.showErrorDialog(task.fragment, task.fragment.getStringResource(StringResourceIds.error_message_facebook_logout_on_merge_error_title), message);
    }

    /**
     * The success dialog uses fixed title and message strings, not fields of the merged user.
     */
    public void onMergeSuccess(WFUser user) {
        task.fragment.dismissDialogIfPresent(DialogMessage.GameListFragment_Merging.ordinal());
        String title = task.fragment.getStringResource(StringResourceIds.user_merge_success_title);
        String message = task.fragment.getStringResource(StringResourceIds.user_merge_success_message);
        task.fragment.showDialog(WFNewAlertDialogFragment.newInstance(task.fragment.getSafeContext(), DialogMessage.GameListFragment_MergeSuccess.ordinal(), title, message));
    }

    MergeResultCallback2(MergeAccountsCallback mergeCallback) {
        task = mergeCallback;
    }

    final MergeAccountsCallback task;
}
