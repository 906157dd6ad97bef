/*
 * Drives the start of an account merge. When the merge request completes, it replaces the progress
 * dialog with a merging dialog and asks the user manager for a delayed refresh, whose outcome
 * MergeResultCallback reports back through this object's fragment. On failure it closes the
 * progress dialog and forwards the error message under the merge error title.
 */
package com.meldelix.gamelist;

import com.meldelix.wfframework.ui.dialog.WFNewAlertDialogFragment;
import com.meldelix.wfframework.ui.gamelist.GameCreateFragment;

public class FacebookMergeCallback implements ResultCallback<Boolean> {
    final GameCreateFragment fragment;

    public FacebookMergeCallback(GameCreateFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onComplete(Boolean result) {
        onMergeStarted(result);
    }

    @Override
    public void onError(ServiceErrorCode error, String message) {
        fragment.dismissDialogIfPresent(DialogMessage.GameCreateFragment_Progress.ordinal());
        GameCreateFragment.forwardMerge(fragment, fragment.getStringResource(StringResourceIds.error_message_facebook_logout_on_merge_error_title), message);
    }

    public void onMergeStarted(Boolean status) {
        fragment.dismissDialogIfPresent(DialogMessage.GameCreateFragment_Progress.ordinal());

        String message = fragment.getStringResource(StringResourceIds.user_merge_merging);
        // MergeResultCallback dismisses this merging dialog when the refresh answers.
        fragment.showDialog(WFNewAlertDialogFragment.createProgressDialog(fragment.getSafeContext(), DialogMessage.GameCreateFragment_Merging.ordinal(), message));
        ServiceLocator.getUserManager().refreshAfterDelay(new MergeResultCallback(this));
    }
}
