/*
 * Builds a progress dialog with the store's loading text and hands it to the fragment's
 * showDialog, tagged with the StoreFragment_Loading dialog ordinal.
 */
package com.meldelix.gamelist;

import com.meldelix.wfframework.ui.dialog.WFNewAlertDialogFragment;
import com.meldelix.wfframework.ui.store.StoreFragment;

/**
 * Shows the store's loading dialog from the UI thread.
 */
public class StoreLoadingDialogRunnable implements Runnable {
    final StoreFragment fragment;

    public StoreLoadingDialogRunnable(StoreFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // The message is looked up each time run executes, not when the runnable is constructed.
        final String message = fragment.getStringResource(StringResourceIds.store_userdata_loading);
        fragment.showDialog(WFNewAlertDialogFragment.createProgressDialog(fragment.getSafeContext(), DialogMessage.StoreFragment_Loading.dialogOrdinal(), message));
    }
}
