package com.meldelix.gamelist;

import com.meldelix.wfframework.ui.store.StoreFragment;

/**
 * Handles a billing result on the UI thread: the loading dialog goes, and a device without
 * billing is told so.
 */
public class BillingResultRunnable implements Runnable {
    final StoreFragment fragment;
    final BillingError error;

    public BillingResultRunnable(StoreFragment fragment, BillingError error) {
        this.fragment = fragment;
        this.error = error;
    }

    @Override
    public void run() {
        fragment.dismissDialogIfPresent(DialogMessage.StoreFragment_Loading.dialogOrdinal());
        if (error == BillingError.BILLING_NOT_SUPPORTED) {
            StoreFragment.notifyBillingNotSupported(fragment);
        }
    }
}
