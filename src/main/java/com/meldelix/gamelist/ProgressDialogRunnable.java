/*
 * Shows the general loading dialog on the fragment, tagged with the GameListFragment_Progress
 * ordinal. RefreshAdapterRunnable and ProgressDismissCallback dismiss it by that same ordinal.
 */
package com.meldelix.gamelist;

import com.meldelix.wfframework.ui.dialog.WFNewAlertDialogFragment;

class ProgressDialogRunnable implements Runnable {
    final FacebookLoginListener2 owner;

    ProgressDialogRunnable(FacebookLoginListener2 owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        this.owner.fragment.showDialog(WFNewAlertDialogFragment.newInstance(this.owner.fragment.getSafeContext(), DialogMessage.GameListFragment_Progress.ordinal(), this.owner.fragment.getStringResource(StringResourceIds.general_loading)));
    }
}
