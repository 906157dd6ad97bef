/*
 * Builds and shows an alert telling the user their login was deauthorized, with title and message
 * taken from the fragment's string resources.
 */
package com.meldelix.gamelist;

import com.meldelix.wfframework.ui.dialog.WFNewAlertDialogFragment;
import com.meldelix.wfframework.ui.login.UserLoginFragment;

public class DeauthorizedAlertRunnable implements Runnable {
    final UserLoginFragment fragment;

    public DeauthorizedAlertRunnable(UserLoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        String title = fragment.getStringResource(StringResourceIds.error_message_user_login_deauthorized_title);
        String message = fragment.getStringResource(StringResourceIds.error_message_user_login_deauthorized_message);
        // The ordinal of the DialogMessage constant serves as the dialog's id, the same kind of id
        // that dismissDialogIfPresent takes in the login callbacks.
        WFNewAlertDialogFragment dialog = WFNewAlertDialogFragment.newInstance(fragment.getSafeContext(),
                                                                     DialogMessage.UserLoginFragment_Deauthorized.ordinal(),
                                                                     title, message);
        fragment.showDialog(dialog);
    }
}
