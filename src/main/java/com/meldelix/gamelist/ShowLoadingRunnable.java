/*
 * Posted from FacebookLoginListener.onCancel; shows a progress dialog with the general loading
 * text under the same Progress dialog id that the other login runnables dismiss.
 */
package com.meldelix.gamelist;

import com.meldelix.wfframework.ui.dialog.WFNewAlertDialogFragment;

class ShowLoadingRunnable implements Runnable {

    final FacebookLoginListener owner;

    ShowLoadingRunnable(final FacebookLoginListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        WFNewAlertDialogFragment loadingDialog = WFNewAlertDialogFragment.createProgressDialog(
                owner.fragment.getSafeContext(),
                DialogMessage.GameCreateFragment_Progress.ordinal(),
                owner.fragment.getStringResource(StringResourceIds.general_loading));
        owner.fragment.showDialog(loadingDialog);
    }
}
