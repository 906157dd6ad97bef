/*
 * Reports the result of the delayed user refresh that FacebookMergeCallback starts, reaching the
 * fragment through that callback. Both outcomes close the merging dialog first. Success shows a
 * merge success dialog with one OK button; a timeout becomes a merge failure, and any other error
 * is forwarded as a message.
 */
package com.meldelix.gamelist;

import com.meldelix.wfframework.datamodel.WFUser;
import com.meldelix.wfframework.ui.dialog.WFNewAlertDialogFragment;
import com.meldelix.wfframework.ui.gamelist.GameCreateFragment;

class MergeResultCallback implements ResultCallback<WFUser> {
    final FacebookMergeCallback merge;

    MergeResultCallback(FacebookMergeCallback callback) {
        merge = callback;
    }

    @Override
    public void onComplete(WFUser user) {
        onMergeSuccess(user);
    }

    @Override
    public void onError(ServiceErrorCode error, String message) {
        merge.fragment.dismissDialogIfPresent(DialogMessage.GameCreateFragment_Merging.ordinal());

        // MergingAccountsTimedOut takes the same failure path as too few merge candidates in
        // MergeConfirmCallback; every other code shows the server message under the Facebook merge
        // error title.
        if (error == ServiceErrorCode.MergingAccountsTimedOut) {
            GameCreateFragment.triggerMergeFailure(merge.fragment);
        } else {
            GameCreateFragment.forwardMerge(merge.fragment, merge.fragment.getStringResource(StringResourceIds.error_message_facebook_logout_on_merge_error_title), message);
        }
    }

    public void onMergeSuccess(WFUser user) {
        merge.fragment.dismissDialogIfPresent(DialogMessage.GameCreateFragment_Merging.ordinal());

        AlertDialogBuilder builder = new AlertDialogBuilder(merge.fragment.getSafeContext(), DialogMessage.GameCreateFragment_MergeSuccess.ordinal());
        String title = merge.fragment.getStringResource(StringResourceIds.user_merge_success_title);
        String message = merge.fragment.getStringResource(StringResourceIds.user_merge_success_message);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(StringResourceIds.general_ok);

        WFNewAlertDialogFragment dialog = builder.build();
        merge.fragment.showDialog(dialog);
    }
}
