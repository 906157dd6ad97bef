/*
 * Posted by FacebookLoginListener.onRetry through ThreadManager.runOnUiThread; closes the create
 * fragment's progress dialog by its DialogMessage ordinal, if present.
 */
package com.meldelix.gamelist;

class DismissProgressRunnable implements Runnable {

    final FacebookLoginListener owner;

    DismissProgressRunnable(final FacebookLoginListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.fragment.dismissDialogIfPresent(DialogMessage.GameCreateFragment_Progress.ordinal());
    }
}
