/*
 * Shows a loading dialog for the login fragment reached through the owning LoginStateListener,
 * tagged with the progress dialog id that the other login callbacks dismiss.
 */
package com.meldelix.gamelist;

import android.content.Context;

import com.meldelix.wfframework.ui.dialog.WFNewAlertDialogFragment;

class LoginProgressDialogRunnable implements Runnable {
    final LoginStateListener owner;

    LoginProgressDialogRunnable(LoginStateListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        Context context = owner.fragment.getSafeContext();
        // The context and the text are read when the runnable runs, not when it is built.
        String loading = owner.fragment.getStringResource(StringResourceIds.general_loading);

        WFNewAlertDialogFragment dialog = WFNewAlertDialogFragment.newInstance(context,
            DialogMessage.UserLoginFragment_Progress.ordinal(), loading);

        owner.fragment.showDialog(dialog);
    }
}
