/*
 * Shows a short toast with the unknown remote-service error text from the login fragment's string
 * resources, reading both the text and the context only when run.
 */
package com.meldelix.gamelist;

import android.widget.Toast;

import com.meldelix.wfframework.ui.login.UserLoginFragment;

public class UnknownErrorToastRunnable implements Runnable {
    final UserLoginFragment fragment;

    public UnknownErrorToastRunnable(UserLoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        Toast.makeText(fragment.getSafeContext(),
                       fragment.getStringResource(StringResourceIds.error_message_remote_service_command_unknown_error),
                       Toast.LENGTH_SHORT).show();
    }
}
