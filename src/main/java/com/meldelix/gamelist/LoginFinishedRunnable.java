/*
 * Final UI step of the Facebook login flow.
 */
package com.meldelix.gamelist;

class LoginFinishedRunnable implements Runnable {

    final FacebookLoginListener owner;
    final boolean failed;

    LoginFinishedRunnable(final FacebookLoginListener owner, final boolean failed) {
        this.owner = owner;
        this.failed = failed;
    }

    @Override
    public void run() {
        // The list refresh, the connected notification and the invite start happen only on success
        // and only when a listener is set; the progress dialog is dismissed in every case.
        if (!failed && owner.fragment.getListener() != null) {
            // Reload the list and notify the listener.
            owner.fragment.refreshList();
            owner.fragment.getListener().onFacebookConnected(owner.fragment);

            owner.fragment.startMfsInviteIfAvailable();
        }

        // Dismiss the loading dialog.
        owner.fragment.dismissDialogIfPresent(DialogMessage.GameCreateFragment_Progress.ordinal());
    }
}
