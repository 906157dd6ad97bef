/*
 * Posted from FacebookLoginListener.onFailure to close the create screen's progress dialog on the
 * UI thread.
 */
package com.meldelix.gamelist;

class HideProgressRunnable implements Runnable {

    final FacebookLoginListener owner;

    HideProgressRunnable(final FacebookLoginListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.fragment.dismissDialogIfPresent(DialogMessage.GameCreateFragment_Progress.ordinal());
    }
}
